/*
 * Reply to the deal toggle request; parse reads no fields, so only inherited state remains.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class ToggleDealActivenessResponse extends BaseJSONResponse
{

    @Override
    protected void parse(JSONObject jso)
    {
    }

}
