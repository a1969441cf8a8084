/*
 * Keeps offline turnover rows (Turnover) in the default Realm and reads and changes them for the
 * rest of the app. New rows are built from a TurnoverSummary by storeTurnoverSummary.
 * getJSONArrayOfAllCachedTurnoversAndMarkAsSend exports every row not yet FINISHED as JSON and
 * marks those rows SENT. The id-based state, reason, token and delete methods then record the
 * outcome of each row. Every method works through the one realm field opened in the constructor.
 * Realm instances are confined to the thread that opened them, so an instance of this repository
 * should be used only on the thread that created it.
 */
package net.valmeria.mterm.realm.Models;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnoverRepository {

    /**
     * Opened once by Realm.getDefaultInstance in the constructor; every query, result set and
     * transaction in this class is bound to this instance.
     */
    private Realm realm;

    public TurnoverRepository(){
        realm = Realm.getDefaultInstance();
    }

    /**
     * Rows whose dealerLoginID equals the given one, ignoring case, get the dealer number and user
     * name, and their login ID is overwritten with a marker text. Migrated rows then no longer
     * match the old ID, so a second call with the same ID changes nothing. The results are read
     * before the transaction opens and changed inside it. Each row's dealerLoginID must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    public void migrateOfflineTurnoverValuesSchema2(final String dealerLoginID, final long dealerNumber, final String userName) {
        Log.d("RealmMigration", "Will migrate from dealerlOginId: " +  dealerLoginID + " to dealerNumber: " + dealerNumber);
        final RealmResults<Turnover> turnovers = findAllTurnovers();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Turnover t : turnovers) {
                    if (t.getDealerLoginID().equalsIgnoreCase(dealerLoginID)) {
                        Log.d("RealmMigration", "found a turnover and store DealerNUmber: " +  dealerNumber);
                        t.setDealerNumber(dealerNumber);
                        t.setUserName(userName);
                        t.setDealerLoginID("migrated and is not used anymore");
                    }
                }
            }
        });
    }

    /**
     * copyToRealm stores a managed copy; the passed object itself stays unmanaged. The method
     * returns true once the transaction has run, and false without writing when the argument is
     * not a RealmObject. Exceptions from the transaction propagate to the caller.
     */
    public boolean saveObjectToRealm(final Turnover toStore){
        if (toStore instanceof RealmObject) {

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(toStore);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Returns null when the table is empty.
     */
    public Turnover findFirstTurnover(){
        return realm.where(Turnover.class).findFirst();
    }

    /**
     * The row gets two independent random UUIDs, one as its id and one as its distributed
     * transaction token. Amount and quantity are kept as their toString text, for example an
     * amount of 12.50 becomes "12.50", and a null stays null. The login ID and the local time hold
     * fixed placeholder texts. The state is not set here, so the row keeps Turnover's default. The
     * boolean from saveObjectToRealm is ignored.
     */
    public void storeTurnoverSummary(TurnoverSummary summaryToStore, SegmentSummary segmentOfSummary, String dealerLocationID, long dealerNumber, String userName){
        Turnover turnoverToStore = new Turnover();
        turnoverToStore.setId(ValmeriaHelper.getRandomUUID());
        turnoverToStore.setCustomerNumberOrCardNumber(summaryToStore.getCustomerNumberOrCardNumber());
        turnoverToStore.setAmount(summaryToStore.getAmount() != null ? summaryToStore.getAmount().toString() : null);
        turnoverToStore.setDealerLocationID(dealerLocationID);
        turnoverToStore.setSegmentID(segmentOfSummary.getSegmentID());
        turnoverToStore.setQuantity(summaryToStore.getQuantity() != null ? summaryToStore.getQuantity().toString() : null);
        turnoverToStore.setReferenceNumber(summaryToStore.getReferenceNumber());
        turnoverToStore.setDealerLoginID("DealerLoginId is part of old schema. will be removed in second step");
        turnoverToStore.setCurrencyID(summaryToStore.getCurrencyID());
        turnoverToStore.setLocalTimeAsString("no time");
        turnoverToStore.setRecordTimeUTC(ValmeriaHelper.getUTCNowAsDate());
        turnoverToStore.setDistributedTransactionToken(ValmeriaHelper.getRandomUUID());
        turnoverToStore.setDealerNumber(dealerNumber);
        turnoverToStore.setUserName(userName);
        Log.d("OfflineTurnover", "Storing tunover to db: " + turnoverToStore.toString());
        saveObjectToRealm(turnoverToStore);
    }

    /**
     * Does nothing when no row has this id. Otherwise it replaces the customer or card number and
     * the reference number, resets the state to UNTOUCHED and issues a new token, all in one
     * transaction.
     */
    public void storeTurnoverChanges(String uuidOfTurnover, String refNr, String cashbackCardOrCustomerNumber){
        final Turnover turnoverTostore = realm.where(Turnover.class).equalTo("id", uuidOfTurnover).findFirst();
        if(turnoverTostore != null){

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm localRealm) {
                    turnoverTostore.setCustomerNumberOrCardNumber(cashbackCardOrCustomerNumber);
                    turnoverTostore.setReferenceNumber(refNr);
                    turnoverTostore.setState(OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.UNTOUCHED));
                    turnoverTostore.setDistributedTransactionToken(ValmeriaHelper.getRandomUUID());
                    // The row is already managed, so the setters above have written it;
                    // insertOrUpdate here writes the same object again.
                    localRealm.insertOrUpdate(turnoverTostore);
                }
            });
        }
    }

    public RealmResults<Turnover> findAllTurnovers(){
        return realm.where(Turnover.class).findAll();
    }

    /**
     * State is stored as an int, so the enum is converted with getIntForOfflineState before
     * comparing.
     */
    public RealmResults<Turnover> findTurnoversForState(OfflineTurnoverState state){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(state))
                .findAll();
    }

    /**
     * Matches on the old dealerLoginID field. Rows handled by migrateOfflineTurnoverValuesSchema2
     * hold the marker text there, so they are not found by their former login ID.
     */
    public boolean failedTurnoverExists(String forID){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FAILED))
                .equalTo("dealerLoginID", forID)
                .findFirst() != null;
    }

    /**
     * Same check keyed on dealerNumber instead of the login ID.
     */
    public boolean failedTurnoverExists(long dealerNumber){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FAILED))
                .equalTo("dealerNumber", dealerNumber)
                .findFirst() != null;
    }

    /**
     * String variant keyed on dealerLoginID, with the same limits after migration as the
     * failed-row check above.
     */
    public boolean sentTurnoverExists(String forID){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.SENT))
                .equalTo("dealerLoginID", forID)
                .findFirst() != null;
    }

    public boolean sentTurnoverExists(long forID){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.SENT))
                .equalTo("dealerNumber", forID)
                .findFirst() != null;
    }

    /**
     * Checks all rows, whatever their dealer or user.
     */
    public boolean sentTurnoverExists(){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.SENT))
                .findFirst() != null;
    }

    public boolean failedTurnoverExists(){
        return realm.where(Turnover.class)
                .equalTo("state", OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FAILED))
                .findFirst() != null;
    }

    /**
     * Counts every row regardless of state.
     */
    public int sizeOfTurnoverRepo(){
        RealmResults<Turnover> result = realm.where(Turnover.class).findAll();
        return result != null ? result.size() : 0;
    }

    /**
     * Both filters must match exactly. sortField must name a field of Turnover for the sort to
     * succeed.
     */
    public RealmResults<Turnover> findAllTurnovers(String sortField, Sort sortOrder, long dealerNumber, String username){
        return realm.where(Turnover.class).equalTo("dealerNumber", dealerNumber).equalTo("userName", username).findAll().sort(sortField, sortOrder);
    }

    public RealmResults<Turnover> findAllTurnovers(long dealerNumber, String username){
        return realm.where(Turnover.class).equalTo("dealerNumber", dealerNumber).equalTo("userName", username).findAll();
    }

    /**
     * Filters by dealer only, so rows of every user of that dealer are returned.
     */
    public RealmResults<Turnover> findAllTurnovers(String sortField, Sort sortOrder, long dealerNumber){
        return realm.where(Turnover.class).equalTo("dealerNumber", dealerNumber).findAll().sort(sortField, sortOrder);
    }

    public boolean findTurnoverForID(final String id){
        return realm.where(Turnover.class).equalTo("id", id).findFirst() != null;
    }

    /**
     * Returns null when no row has this id.
     */
    public Turnover findSingleTurnoverForID(final String id){
        return realm.where(Turnover.class).equalTo("id", id).findFirst();
    }

    /**
     * Only the id is compared, so an unmanaged object whose id matches a stored row counts as
     * stored.
     */
    public boolean isTurnoverStored(Turnover turnoverToLook){
        return findTurnoverForID(turnoverToLook.getId());
    }

    /**
     * Every row not in state FINISHED is exported, including rows already SENT or FAILED, so those
     * are sent again. Reading and the SENT marking share one manually opened transaction. If a
     * transaction is already open on this realm, beginTransaction throws before the try block.
     */
    public JSONArray getJSONArrayOfAllCachedTurnoversAndMarkAsSend(){
        final RealmResults<Turnover> turnovers = findAllTurnovers();
        beginTransaction();

        JSONArray result = new JSONArray();

        try{
            for(Turnover t : turnovers){
                if(t.getState() != OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FINISHED)){
                    JSONObject turnoverEntry = new JSONObject();
                    turnoverEntry.put("SegmentID", t.getSegmentID());
                    turnoverEntry.put("CustomerNumberOrCardNumber", t.getCustomerNumberOrCardNumber());
                    // JSONObject.NULL keeps the key in the output with an explicit null instead of
                    // dropping it.
                    turnoverEntry.put("ReferenceNumber", t.getReferenceNumber() != null ? t.getReferenceNumber() : JSONObject.NULL) ;
                    // Quantity text is parsed back into a number, so "3" goes out as the JSON
                    // number 3.
                    turnoverEntry.put("Quantity", t.getQuantity() != null ? new BigDecimal(t.getQuantity()) : JSONObject.NULL) ;
                    // A null or non-numeric amount makes the BigDecimal constructor throw. The
                    // generic catch below turns that into an empty result for the whole batch.
                    turnoverEntry.put("Amount", new BigDecimal(t.getAmount()));
                    turnoverEntry.put("DealerLocationID", t.getDealerLocationID());
                    turnoverEntry.put("ClientTurnoverID", t.getId());
                    // RecordTime is left out entirely when no UTC time is stored.
                    if(t.getRecordTimeUTC() != null){
                        turnoverEntry.put("RecordTime", JSONHelper.DateToJSONDate(t.getRecordTimeUTC()));
                    }
                    result.put(turnoverEntry);
                    // The SENT mark is written inside the open transaction and becomes visible
                    // only after the commit below.
                    t.setState(OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.SENT));

                    Log.d("OfflineTurnovers", "CreatedJsonArrayEntry for offlineTurnover: " + t.toString());
                }
            }
            // The commit happens only after every row has been processed, so the export is
            // all-or-nothing.
            commitTransaction();
        }
        catch (JSONException jex){
            // On any failure the transaction is cancelled, so every state change made in this call
            // is rolled back, and no row is exported.
            cancelTransaction();
            result = new JSONArray();
        }
        catch (Exception e){
            // Covers parse failures from the amount and quantity conversions, with the same
            // rollback and empty result.
            cancelTransaction();
            result = new JSONArray();
        }

        return result;
    }

    /**
     * Ids are compared case-sensitively through ArrayList.contains. An empty list deletes every
     * row.
     */
    public void deleteAllTurnoversExceptIDs(final ArrayList<String> turnoverIDsToKeep){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(!turnoverIDsToKeep.contains(t.getId())){
                        t.deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Case-sensitive match; an empty list deletes nothing. Each row costs one linear scan of the
     * list.
     */
    public void deleteAllTurnoversWithIds(final ArrayList<String> turnoverIDsToDelete){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToDelete.contains(t.getId())){
                        t.deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Matches ignoring case, so an id given in upper case also deletes the lower-case row. The
     * argument must be non-null; rows with a null id never match.
     */
    public void deleteTurnoverWithID(final String turnoverIDsToDelete){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToDelete.equalsIgnoreCase(t.getId())){
                        t.deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Rows marked FINISHED are skipped by the JSON export and the token refresh, and are removed
     * by deleteAllFinishedTurnovers.
     */
    public void setFinishedForIds(final ArrayList<String> turnoverIDsToSetFinished){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToSetFinished.contains(t.getId())){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FINISHED));
                    }
                }
            }
        });
    }

    /**
     * Any target state can be set. Unlike the single-id variants, the ids are matched
     * case-sensitively.
     */
    public void setStateForIds(final ArrayList<String> turnoverIDsToSetFailed, final OfflineTurnoverState state){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToSetFailed.contains(t.getId())){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(state));
                    }
                }
            }
        });
    }

    /**
     * The same error message is written to every matched row together with the state.
     */
    public void setStateForIds(final ArrayList<String> turnoverIDsToSetFailed, final OfflineTurnoverState state, final String errormsg){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToSetFailed.contains(t.getId())){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(state));
                        t.setFailReason(errormsg);
                    }
                }
            }
        });
    }

    /**
     * Set-based variant of the list method above, with identical matching.
     */
    public void setStateForIds(final Set<String> turnoverIDsToSetFailed, final OfflineTurnoverState state){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToSetFailed.contains(t.getId())){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(state));
                    }
                }
            }
        });
    }

    /**
     * Single id, matched ignoring case. A null id throws, unlike setStateForID, which ignores
     * null.
     */
    public void setStateForIDWithReason(final String turnoverIdToSetFailed, final OfflineTurnoverState state, final String errormsg){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIdToSetFailed.equalsIgnoreCase(t.getId())){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(state));
                        t.setFailReason(errormsg);
                    }
                }
            }
        });
    }

    /**
     * A null id makes the call a no-op.
     */
    public void setStateForID(final String turnoverIdToSetFailed, final OfflineTurnoverState state){
        if(turnoverIdToSetFailed != null){
            final RealmResults<Turnover> realmResults = findAllTurnovers();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm localRealm) {
                    for(Turnover t : realmResults){
                        if(turnoverIdToSetFailed.equalsIgnoreCase(t.getId())){
                            t.setState(OfflineTurnoverState.getIntForOfflineState(state));
                        }
                    }
                }
            });
        }
    }

    /**
     * Gives the matching row a new random distributed token; its state and data stay unchanged. A
     * null id is ignored.
     */
    public void refreshTokenForID(final String turnoverIdRefreshToken){
        if(turnoverIdRefreshToken != null){
            final RealmResults<Turnover> realmResults = findAllTurnovers();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm localRealm) {
                    for(Turnover t : realmResults){
                        if(turnoverIdRefreshToken.equalsIgnoreCase(t.getId())){
                            Log.d("OfflineHelper", "Refreshing DistToken for failed action" );
                            t.setDistributedTransactionToken(ValmeriaHelper.getRandomUUID());
                        }
                    }
                }
            });
        }
    }

    /**
     * Only rows in a state other than FINISHED and UNTOUCHED, such as SENT or FAILED, get a new
     * token. UNTOUCHED rows are skipped; storeTurnoverChanges already issues a fresh token when it
     * sets that state.
     */
    public void refreshTokensForAllTurnoversExceptFinished(){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(t.getState() != OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FINISHED) &&
                       t.getState() != OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.UNTOUCHED))
                    {
                        Log.d("OfflineHelper", "Set new Token For stored Turnover with state: " + OfflineTurnoverState.OfflineTurnoverStateForInt(t.getState()));
                        t.setDistributedTransactionToken(ValmeriaHelper.getRandomUUID());
                    }
                }
            }
        });
    }

    /**
     * Set-based variant that also stores the fail reason on each matched row.
     */
    public void setStateForIds(final Set<String> turnoverIDsToSetFailed, final OfflineTurnoverState state, final String errormsg){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(turnoverIDsToSetFailed.contains(t.getId())){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(state));
                        t.setFailReason(errormsg);
                    }
                }
            }
        });
    }

    /**
     * Every row still in SENT, for example after an export whose outcome was never recorded,
     * becomes FAILED. Such rows are exported again anyway, because the export skips only FINISHED
     * rows.
     */
    public void setFailedForSent(){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(t.getState() == OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.SENT)){
                        t.setState(OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FAILED));
                    }
                }
            }
        });
    }

    /**
     * Changes only the reason text and leaves the state as it is. A null id is ignored.
     */
    public void setFailReasonForID(final String uuid, final String reasonMsg){
        if(uuid != null){
            final RealmResults<Turnover> realmResults = findAllTurnovers();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm localRealm) {
                    for(Turnover t : realmResults){
                        if(uuid.equalsIgnoreCase(t.getId())){
                            t.setFailReason(reasonMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes every Turnover row in a single call, whatever its state.
     */
    public void deleteAllTurnovers(){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                localRealm.delete(Turnover.class);
            }
        });
    }

    /**
     * Deletes only rows whose state is FINISHED.
     */
    public void deleteAllFinishedTurnovers(){
        final RealmResults<Turnover> realmResults = findAllTurnovers();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localRealm) {
                for(Turnover t : realmResults){
                    if(t.getState() == OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FINISHED)){
                        t.deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Used by the JSON export, which needs a transaction that spans a try block.
     * executeTransaction is not used there because it rolls back and rethrows on its own. The call
     * does nothing when realm is null.
     */
    private void beginTransaction(){
        if(realm != null){
            realm.beginTransaction();
        }
    }

    private void commitTransaction(){
        if(realm != null){
            realm.commitTransaction();
        }
    }

    /**
     * Discards every write made since beginTransaction, including the SENT marks set during a
     * failed export.
     */
    private void cancelTransaction(){
        if(realm != null){
            realm.cancelTransaction();
        }
    }
}
