/*
 * Pairs each cooperation partner with an int id and maps ids back to constants.
 * CooperationTypeIDForID is the public entry point; it delegates to a switch that lists each known
 * id and falls back to NEW_WHITELABEL. isWhiteLabelDealer sorts constants by whether their id is
 * 0. Because of the fallback, an id read from outside never causes an exception. Mapping back with
 * getId, however, returns 100 for every unknown id rather than the id that came in.
 */
package net.valmeria.mterm.manager.businessobjects.enumerations;

public enum CooperationTypeID {

    VALMERIA(0),
    OGV(215001),
    SK_RAPID_WIEN(215002),
    HC_SLOVAN(215003),
    SK_SLAVIA(215004),
    LEGIA_WARSZAWA(215006),
    IT_GOLF(215007),
    SPORTHILFE(215008),
    LECHPOZNA(215009),
    LECHIA_GDANSK(215010),
    WISLA_KRAKAU(215011),
    LFV_STMK(215012),
    MOTO_GP(215013),
    MEDVESCAK_ZAGREB(215014),
    HC_KOMETA_BRNO(215015),
    EHF_FINAL4(215016),
    JOKERIT_KHL(215017),
    VARDAR(215018),
    DINAMO_BUKAREST(215019),
    FC_PANIONIOS(215020),
    NK_OSIJEK(215021),
    CASHBACK_WORLD(215022),
    AS_ROMA(215024),
    INTER_MILAN(215025),
    SLO_SKI(215026),
    NEW_WHITELABEL(100);

    /**
     * Fixed per constant by the constructor. The ids are not ordinals, and the 215xxx range has
     * gaps.
     */
    private int id;

    CooperationTypeID(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Never returns null: any int, including negatives, yields a constant.
     */
    public static CooperationTypeID CooperationTypeIDForID(int id) {
        return CooperationTypeID.forId(id);
    }

    /**
     * True for every constant except VALMERIA, so fallback NEW_WHITELABEL also counts as white
     * label.
     */
    public boolean isWhiteLabelDealer() {
        return getId() != 0;
    }

    // Unknown ids fall back to NEW_WHITELABEL
    private static CooperationTypeID forId(int id) {
        CooperationTypeID cooperationTypeID;
        // The switch lists every constant's id except 100, so NEW_WHITELABEL's own id reaches it
        // only through the default branch. Adding a constant needs a new case here too, or its id
        // will map to NEW_WHITELABEL.
        switch (id) {
            case 0:
                cooperationTypeID = VALMERIA;
                break;
            case 215001:
                cooperationTypeID = OGV;
                break;
            case 215002:
                cooperationTypeID = SK_RAPID_WIEN;
                break;
            case 215003:
                cooperationTypeID = HC_SLOVAN;
                break;
            case 215004:
                cooperationTypeID = SK_SLAVIA;
                break;
            case 215006:
                cooperationTypeID = LEGIA_WARSZAWA;
                break;
            case 215007:
                cooperationTypeID = IT_GOLF;
                break;
            case 215008:
                cooperationTypeID = SPORTHILFE;
                break;
            case 215009:
                cooperationTypeID = LECHPOZNA;
                break;
            case 215010:
                cooperationTypeID = LECHIA_GDANSK;
                break;
            case 215011:
                cooperationTypeID = WISLA_KRAKAU;
                break;
            case 215012:
                cooperationTypeID = LFV_STMK;
                break;
            case 215013:
                cooperationTypeID = MOTO_GP;
                break;
            case 215014:
                cooperationTypeID = MEDVESCAK_ZAGREB;
                break;
            case 215015:
                cooperationTypeID = HC_KOMETA_BRNO;
                break;
            case 215016:
                cooperationTypeID = EHF_FINAL4;
                break;
            case 215017:
                cooperationTypeID = JOKERIT_KHL;
                break;
            case 215018:
                cooperationTypeID = VARDAR;
                break;
            case 215019:
                cooperationTypeID = DINAMO_BUKAREST;
                break;
            case 215020:
                cooperationTypeID = FC_PANIONIOS;
                break;
            case 215021:
                cooperationTypeID = NK_OSIJEK;
                break;
            case 215022:
                cooperationTypeID = CASHBACK_WORLD;
                break;
            case 215024:
                cooperationTypeID = AS_ROMA;
                break;
            case 215025:
                cooperationTypeID = INTER_MILAN;
                break;
            case 215026:
                cooperationTypeID = SLO_SKI;
                break;
            // Also covers the gaps in the id range, so 215005 gives NEW_WHITELABEL and
            // isWhiteLabelDealer then returns true.
            default:
                cooperationTypeID = NEW_WHITELABEL;
        }
        return cooperationTypeID;
    }
}
