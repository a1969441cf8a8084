package net.valmeria.mterm;

/**
 * Ids of the images and videos that the service supplies, in the manner of R. ResourceManager
 * reads the fields by reflection: a field's name is the server's resource key, its value the id
 * the code asks for.
 */
public final class L {

    private L() {
    }

    public static final class image {
        /** Where to hold the card when the registration scans with the front camera. */
        public static final int CRM_SCAN_CARD_FRONT_CAMERA = 112;
        /** Where to hold the card when the registration scans with the back camera. */
        public static final int CRM_SCAN_CARD_BACK_CAMERA = 113;

        private image() {
        }
    }

    public static final class video {
        private video() {
        }
    }
}
