package net.valmeria.mterm.provider;

import java.util.HashMap;

/**
 * Helpful interface to handle responses which contain HashMap with error cause and Description
 */
public interface IResultListError {

    /*
    Returns Map with Error Cause and Error Description
     */
    HashMap<String, String> getErrorList();
}
