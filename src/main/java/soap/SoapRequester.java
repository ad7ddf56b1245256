/*
 * Makes one blocking SOAP 1.1 call and returns the reply as text. The request carries the static
 * school key first, then each given property in list order. Any failure comes back as error text
 * rather than an exception, so callers get a String either way.
 */
package soap;

import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.util.SqlStrings;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapRequester {

    public String callService(String link, String methodName, ArrayList<StringPair> properties) {

        String response;
        SoapObject request = new SoapObject("http://tempuri.org/", methodName);

        request.addProperty("schoolKey", SchoolKeyHolder.schoolKey);

        if (properties != null) {
            for (int i = 0; i < properties.size(); i++) {
                StringPair pair = properties.get(i);
                request.addProperty(pair.first, pair.second);
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // dotNet makes ksoap2 encode the request in the form .NET services expect.
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, request, link);
        try {
            androidHttpTransport.call("http://tempuri.org/" + methodName, envelope);
            // The cast expects a simple-valued reply; a complex reply throws and becomes error
            // text below.
            response = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception ex) {
            response = SqlStrings.describeError(ex,
                    SqlStrings.toErrorText("Check that you have an active Internet connection on your device. "));
        }

        return response;
    }
}
