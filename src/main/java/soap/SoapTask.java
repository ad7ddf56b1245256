/*
 * Runs one SOAP call off the main thread and hands its text to a ResultCallback on the main
 * thread. The caller builds the task from a context, property pairs, address and method name, sets
 * callback, and starts it with execute(mode). Mode "Fully" sends only the given properties; any
 * other mode sends the static school key first. doInBackground stores the reply or error text in
 * result, and onPostExecute passes it to callback.
 */
package soap;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.util.SqlStrings;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapTask extends AsyncTask<String, Void, Void> {

    /**
     * Written by doInBackground on the worker thread and read in onPostExecute after it finishes.
     */
    public String result;
    /**
     * May be set after execute() if done on the main thread. If it is still null when
     * onPostExecute runs, the result is dropped.
     */
    public ResultCallback callback;
    public ArrayList<StringPair> properties;
    public String methodName;
    public String url;
    public Context context;

    public SoapTask(Context context, ArrayList<StringPair> properties, String url, String methodName) {
        this.context = context;
        this.properties = properties;
        this.methodName = methodName;
        this.url = url;
    }

    /**
     * onResponse is always invoked from onPostExecute, so it runs on the main thread and may touch
     * views.
     */
    public interface ResultCallback {

        void onResponse(String result);
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    public Void doInBackground(String... params) {

        // "Fully" calls the service without the school key
        if (params[0].equals("Fully")) {
            String response;
            String soapAction = "http://tempuri.org/" + methodName;
            SoapObject request = new SoapObject("http://tempuri.org/", methodName);

            if (properties != null) {
                for (int i = 0; i < properties.size(); i++) {
                    StringPair pair = properties.get(i);
                    request.addProperty(pair.first, pair.second);
                }
            }

            SoapSerializationEnvelope envelope =
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, request, url);
            try {
                androidHttpTransport.call(soapAction, envelope);
                // A complex reply makes this cast throw, and the catch turns it into the same
                // error text as a network failure.
                response = ((SoapPrimitive) envelope.getResponse()).toString();
            } catch (Exception ex) {
                response = SqlStrings.describeError(ex,
                        SqlStrings.toErrorText(
                                "Check that you have an active Internet connection on your device. "));
            }

            result = response;
        } else {

            String response;
            String soapAction = "http://tempuri.org/" + methodName;
            SoapObject request = new SoapObject("http://tempuri.org/", methodName);

            // The key goes before the caller's properties, the same order
            // SoapRequester.callService uses.
            request.addProperty("schoolKey", SchoolKeyHolder.schoolKey);

            if (properties != null) {
                for (int i = 0; i < properties.size(); i++) {
                    StringPair pair = properties.get(i);
                    request.addProperty(pair.first, pair.second);
                }
            }

            SoapSerializationEnvelope envelope =
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, request, url);
            try {
                androidHttpTransport.call(soapAction, envelope);
                response = ((SoapPrimitive) envelope.getResponse()).toString();
            } catch (Exception ex) {
                response = SqlStrings.describeError(ex,
                        SqlStrings.toErrorText(
                                "Check that you have an active Internet connection on your device. "));
            }

            result = response;
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Exceptions thrown by the callback are caught and shown as a long toast.
        try {
            if (this.result != null && callback != null)
                callback.onResponse(this.result);
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
