/*
 * Realm migration that brings the stored Turnover schema to version 2 by adding the dealerNumber
 * and userName fields when they are absent.
 */
package net.valmeria.mterm.realm;

import android.content.Context;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import net.valmeria.mterm.helper.Log;

public class OfflineTurnoverMigration implements RealmMigration {

    private Context context;
    public static final String TAG = "RealmMigration";

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        Log.d(TAG, "migrate routine called: with oldVersion: " + oldVersion + " and newVesion: " + newVersion);

        RealmSchema schema = realm.getSchema();
        // Only an upgrade whose target is exactly version 2 is handled; for example 1 to 2 adds
        // the fields, while 2 to 3 or 2 to 2 changes nothing.
        long migrateFromVersionUpTo = 2L;


        if (migrateFromVersionUpTo == newVersion && oldVersion < newVersion) {
            Log.d(TAG, "attempt to migrate");

            //do Migration for an specific Schema

            RealmObjectSchema objectSchema = schema.get("Turnover");
            Log.d(TAG, "List of currentFields " + objectSchema.getFieldNames());
            // The hasField checks skip columns that already exist, so running this on a schema
            // that has them does not try to add them again.
            if (!objectSchema.hasField("dealerNumber")) {

                Log.d(TAG, "will migrate dealerNumber");
                objectSchema.addField("dealerNumber", long.class);
                Log.d(TAG, "did migrate dealerNumber");
            }

            if (!objectSchema.hasField("userName")) {
                objectSchema.addField("userName", String.class);
            }

        }
    }

    public void setContext(Context context) {this.context = context;}
}
