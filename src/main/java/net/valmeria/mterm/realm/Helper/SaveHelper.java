/*
 * Writes a Realm model object into the default Realm inside a transaction, and reads back the
 * first stored object of a given class; anything not a RealmObject is refused with false.
 */
package net.valmeria.mterm.realm.Helper;

import io.realm.Realm;
import io.realm.RealmObject;

public class SaveHelper {

    public static <T> boolean saveObjectToRealm(T object) {

        if (object instanceof RealmObject) {
            //we can store the object via realm
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                realm.copyToRealm((RealmObject) object);
                realm.commitTransaction();
            } finally {
                // If copyToRealm or the commit throws, the transaction is still open here, so it
                // is rolled back before the instance is closed.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            return true;
        } else {
            return false;
        }
    }

    public static Object loadFirstObjectFromRealm(Class clazz) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        //only load the first object
        Object object = realm.where(clazz).findFirst();

        return object;
    }
}
