/*
 * Turns org.json objects from server responses into the app's model objects, with one method per
 * model type. Each method creates a new model, copies values under fixed keys and returns it. Most
 * methods check each key with isNull first, so a missing or JSON-null key leaves that field at the
 * model's default. The login, list and result methods read their keys without checks and throw
 * JSONException when one is absent. Several numeric fields accept either a JSON string or a JSON
 * number. convertJsonNumberSearchResult hands each element of its "numbers" array to
 * convertJsonToNumber.
 */
package com.lorlezo.it.skytelburtgel.util;

import android.content.Context;

import com.lorlezo.it.skytelburtgel.Model.Aimag;
import com.lorlezo.it.skytelburtgel.Model.ChildInfo;
import com.lorlezo.it.skytelburtgel.Model.FingerResult;
import com.lorlezo.it.skytelburtgel.Model.Khoroo;
import com.lorlezo.it.skytelburtgel.Model.NumberItem;
import com.lorlezo.it.skytelburtgel.Model.NumberM;
import com.lorlezo.it.skytelburtgel.Model.NumberSearchResult;
import com.lorlezo.it.skytelburtgel.Model.Prefix;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Model.SerialsList;
import com.lorlezo.it.skytelburtgel.Model.Sum;
import com.lorlezo.it.skytelburtgel.Model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {
    /**
     * Set only by the one-argument constructor; no method in this class reads it.
     */
    private Context context;

    public JSONParse() {

    }

    public JSONParse(Context context) {
        this.context = context;

    }

    /**
     * Only a result_code whose text is exactly "1000" fills the identity fields. Any other code
     * sets just the message and leaves id, name and the rest at their defaults. On success every
     * key is required, and the first name is read from the key spelled "fistname".
     */
    public UserModel convertJsonToLogin(JSONObject json) throws JSONException {
        UserModel userModel = new UserModel();
        if (!json.getString("result_code").equals("1000"))
            userModel.setMessage(json.getString("result_message"));
        else {
            userModel.setMessage(json.getString("result_message"));
            userModel.setId(json.getString("id"));
            userModel.setName(json.getString("fistname"));
            userModel.setRegister(json.getString("register"));
            userModel.setSmartEmail(json.getString("email"));
            userModel.setSmartDep(json.getString("department"));
        }
        return userModel;
    }

    /**
     * Both keys are required. Each item starts unselected, so selection state is never taken from
     * the server.
     */
    public NumberItem convertJsonToList(JSONObject json) throws JSONException {
        NumberItem item = new NumberItem();
        item.setId(json.getString("id"));
        item.setNumber(json.getString("phone_number"));
        item.setSelected(false);
        return item;
    }

    /**
     * The raw result_code string is stored as the success value without being converted, so
     * callers must compare the text themselves.
     */
    public ResultItem convertJsonToResult(JSONObject json) throws JSONException {
        ResultItem item = new ResultItem();
        item.setMessage(json.getString("message"));
        item.setSuccess(json.getString("result_code"));
        return item;
    }

    public Prefix convertJsonToPrefix(JSONObject json) throws JSONException {
        Prefix model = new Prefix();

        if (!json.isNull("id")) {
            // The id may arrive as text or as a number, so "42" and 42 both give 42L. A
            // non-numeric string throws NumberFormatException, which is unchecked and not covered
            // by the declared JSONException.
            model.setId((json.get("id") instanceof String) ? Long.parseLong(json.getString("id")) : json.getLong("id"));
        }

        if (!json.isNull("pref")) {
            model.setPref(json.getString("pref"));
        }

        if (!json.isNull("preftype")) {
            model.setPrefType(json.getString("preftype"));
        }

        if (!json.isNull("activated")) {
            // Only the string "1" or the integer 1 count as activated. For example, "0", "true" or
            // 2 all give false. A non-string value that getInt cannot read throws JSONException.
            if (json.get("activated") instanceof String) {
                model.setIsActivated(json.getString("activated").equals("1"));
            } else {
                model.setIsActivated(json.getInt("activated") == 1);
            }
        }

        if (!json.isNull("modified_at")) {
            model.setModifiedAt(json.getString("modified_at"));
        }

        if (!json.isNull("order_at")) {
            model.setOrderAt(json.getString("order_at"));
        }


        return model;
    }

    public NumberSearchResult convertJsonNumberSearchResult(JSONObject json) throws JSONException {
        NumberSearchResult model = new NumberSearchResult();

        if (!json.isNull("page")) {
            // Uses the same string-or-number handling as the prefix id, but with Integer.parseInt.
            model.setPage((json.get("page") instanceof String) ? Integer.parseInt(json.getString("page")) : json.getInt("page"));
        }

        if (!json.isNull("hasNextPage")) {
            // True only when the value reads as the integer 1; 0 or any other number gives false.
            model.setHasNextPage(json.getInt("hasNextPage") == 1);
        }

        if (!json.isNull("count")) {
            model.setCount(json.getInt("count"));
        }

        if (!json.isNull("service")) {
            model.setService(json.getString("service"));
        }

        if (!json.isNull("affix")) {
            model.setAffix(json.getString("affix"));
        }

        if (!json.isNull("prefix")) {
            model.setPrefix(json.getString("prefix"));
        }

        if (!json.isNull("Type")) {
            model.setType(json.getString("Type"));
        }

        // When the key is absent or null, the model keeps its default list. When the array is
        // present but empty, an empty list is set. An element that is not an object makes
        // getJSONObject throw, and that aborts the whole search result.
        if (!json.isNull("numbers")) {
            List<NumberM> numberList = new ArrayList<NumberM>();
            JSONArray numberArr = json.getJSONArray("numbers");
            for (int i = 0; i < numberArr.length(); i++) {
                // Each element is parsed independently, so the list keeps the array's order and
                // its length.
                numberList.add(convertJsonToNumber(numberArr.getJSONObject(i)));
            }
            model.setNumberList(numberList);
        }

        return model;
    }

    /**
     * Every field, including quantity, is kept as a string, so callers parse numbers themselves.
     */
    public SerialsList convertJsonSerialsList(JSONObject json) throws JSONException {
        SerialsList model = new SerialsList();

        if (!json.isNull("id")) {
            model.setId(json.getString("id"));
        }

        if (!json.isNull("user_id")) {
            model.setUserid(json.getString("user_id"));
        }

        if (!json.isNull("product_id")) {
            model.setProductid(json.getString("product_id"));
        }

        if (!json.isNull("serial_beg")) {
            model.setSerialbeg(json.getString("serial_beg"));
        }
        if (!json.isNull("serial_end")) {
            model.setSerialend(json.getString("serial_end"));
        }
        if (!json.isNull("quantity")) {
            model.setQuantity(json.getString("quantity"));
        }

        return model;
    }

    /**
     * Keys here mix cases (PhoneId, priceType, dualtype) and must match the server exactly; a key
     * with different casing is treated as absent.
     */
    public NumberM convertJsonToNumber(JSONObject json) throws JSONException {
        NumberM model = new NumberM();

        if (!json.isNull("PhoneId")) {
            // PhoneId is parsed as a long. The three type fields below use the same
            // string-or-number test but parse with Integer.parseInt, so an oversized numeric
            // string throws NumberFormatException.
            if (json.get("PhoneId") instanceof String) {
                model.setId(Long.parseLong(json.getString("PhoneId")));
            } else {
                model.setId(json.getLong("PhoneId"));
            }
        }

        if (!json.isNull("PhoneNumber")) {
            model.setNumberM(json.getString("PhoneNumber"));
        }

        if (!json.isNull("PhoneType")) {
            if (json.get("PhoneType") instanceof String) {
                model.setNumberType(Integer.parseInt(json.getString("PhoneType")));
            } else {
                model.setNumberType(json.getInt("PhoneType"));
            }
        }

        if (!json.isNull("CreateDateTime")) {
            model.setCreateDateTime(json.getString("CreateDateTime"));
        }

        if (!json.isNull("priceType")) {
            if (json.get("priceType") instanceof String) {
                model.setPriceType(Integer.parseInt(json.getString("priceType")));
            } else {
                model.setPriceType(json.getInt("priceType"));
            }
        }

        if (!json.isNull("dualtype")) {
            if (json.get("dualtype") instanceof String) {
                model.setDualType(Integer.parseInt(json.getString("dualtype")));
            } else {
                model.setDualType(json.getInt("dualtype"));
            }
        }

        return model;
    }

    /**
     * Copies the optional id and name strings; an object without either key yields an empty model
     * rather than an error.
     */
    public Sum convertJsonToSum(JSONObject json) throws JSONException {
        Sum model = new Sum();
        if (!json.isNull("id")) {
            model.setId(json.getString("id"));
        }

        if (!json.isNull("name")) {
            model.setName(json.getString("name"));
        }
        return model;
    }

    /**
     * Uses the same optional id and name mapping as convertJsonToSum.
     */
    public Aimag convertJsonToAimag(JSONObject json) throws JSONException {
        Aimag model = new Aimag();
        if (!json.isNull("id")) {
            model.setId(json.getString("id"));
        }

        if (!json.isNull("name")) {
            model.setName(json.getString("name"));
        }
        return model;
    }

    /**
     * Uses the same optional id and name mapping as convertJsonToSum and convertJsonToAimag.
     */
    public Khoroo convertJsonToKhoroo(JSONObject json) throws JSONException {
        Khoroo model = new Khoroo();
        if (!json.isNull("id")) {
            model.setId(json.getString("id"));
        }

        if (!json.isNull("name")) {
            model.setName(json.getString("name"));
        }
        return model;
    }

    /**
     * Keys are upper case. CERT_NBR is stored through setRd and CONTACTS through setContact, so
     * the model's field names differ from the server's.
     */
    public ChildInfo convertJsonToChildInfo(JSONObject json) throws JSONException {
        ChildInfo model = new ChildInfo();
        if (!json.isNull("CUST_NAME")) {
            model.setFname(json.getString("CUST_NAME"));
        }

        if (!json.isNull("LAST_NAME")) {
            model.setLname(json.getString("LAST_NAME"));
        }

        if (!json.isNull("FAMILY_NAME")) {
            model.setFamilyName(json.getString("FAMILY_NAME"));
        }

        if (!json.isNull("CERT_NBR")) {
            model.setRd(json.getString("CERT_NBR"));
        }

        if (!json.isNull("EMAIL")) {
            model.setEmail(json.getString("EMAIL"));
        }

        if (!json.isNull("CONTACTS")) {
            model.setContact(json.getString("CONTACTS"));
        }

        if (!json.isNull("ADDRESS")) {
            model.setAddress(json.getString("ADDRESS"));
        }
        return model;
    }


    public FingerResult convertJsonToFingerInformationPassport(JSONObject json) throws JSONException {
        FingerResult model = new FingerResult();

        // The hur field is set to an empty string before any key is read, so it is never left at
        // its default even though no JSON key feeds it.
        model.setHur("");

        if (!json.isNull("birthDateAsText")) {
            model.setBirthDateAsText(json.getString("birthDateAsText"));
        }
        if (!json.isNull("birthPlace")) {
            model.setBirthPlace(json.getString("birthPlace"));
        }

        if (!json.isNull("civilId")) {
            model.setCivilId(json.getString("civilId"));
        }
        if (!json.isNull("firstname")) {
            model.setFirstname(json.getString("firstname"));
        }

        if (!json.isNull("gender")) {
            model.setGender(json.getString("gender"));
        }

        if (!json.isNull("image")) {
            model.setImage(json.getString("image"));
        }

        if (!json.isNull("lastname")) {
            model.setLastname(json.getString("lastname"));
        }
        if (!json.isNull("nationality")) {
            model.setNationality(json.getString("nationality"));
        }

        if (!json.isNull("passportExpireDate")) {
            model.setPassportExpireDate(json.getString("passportExpireDate"));
        }

        if (!json.isNull("passportIssueDate")) {
            model.setPassportIssueDate(json.getString("passportIssueDate"));
        }

        if (!json.isNull("regnum")) {
            model.setRegnum(json.getString("regnum"));
        }

        if (!json.isNull("surname")) {
            model.setSurname(json.getString("surname"));
        }

        if (!json.isNull("passportAddress")) {
            // The passport address is stored through the general setAddress, not a
            // passport-specific setter.
            model.setAddress(json.getString("passportAddress"));
        }

        // Writes the model's toString output to standard output on every call before returning.
        System.out.println("result response: " + model);

        return model;
    }

}
