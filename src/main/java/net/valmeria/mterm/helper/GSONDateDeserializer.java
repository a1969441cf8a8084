/*
 * Lets Gson turn JSON date values into Date objects by reading each element as a string and
 * passing it to JSONHelper.JsonDateToDate with false as the second argument.
 */
package net.valmeria.mterm.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class GSONDateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        String date = je.getAsString();
        Date date2 = JSONHelper.JsonDateToDate(date, false);

        return date2;
    }
}
