/*
 * Converts GameDefinitionAndTurns to and from the compressed bytes exchanged in online play.
 * Sending goes from object to Gson JSON to UTF-8 to deflate. Receiving reverses this in getDades,
 * which parses through getFromJson and judges jsonVersion with checkCompatibility. Unless the
 * payload parses with version 1, getDades returns null and, given a context, shows a dialog. Both
 * directions copy the JSON into Crashlytics keys, so the last sent and last received payloads
 * appear in crash reports.
 */
package cat.minkusoft.jocstaulerlib.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cat.minkusoft.jocstaulercore.online.model.GameDefinitionAndTurns;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.R;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    private static Gson gson = new GsonBuilder().create();
    public static final String ENCODING = "UTF-8";

    @SuppressWarnings("ConstantConditions")
    private  static void saveMultiKeysCrashlytics(String text, String claveBase, int maxKeys){
        for (int i = 0 ;  i < maxKeys ; i++) {
           final int  iniStr = i*1000;
           final int  finStr = (i + 1) * 1000;
          if(text!= null && iniStr < text.length()){
              final String key = finStr >= text.length() ? text.substring(iniStr) : text.substring(iniStr, finStr);
              Crashlytics. setString(claveBase+i, key);
          }else {
              Crashlytics.setString(claveBase+i, "");

          }
           }
    }

    /**
     * Serialises with Gson, echoes the JSON to standard output and keeps up to 6000 characters of
     * it in the lastJsonSended Crashlytics keys.
     */
    public static String getJson(GameDefinitionAndTurns gameDefinitionAndTurns) {
        String res = gson.toJson(gameDefinitionAndTurns);
        System.out.println("json a enviar: ************");
        System.out.println(res);
        saveMultiKeysCrashlytics(res,"lastJsonSended",6);
        return res;
    }

    public static byte[] getBytes(GameDefinitionAndTurns gameDefinitionAndTurns) {
        final String rec = getJson(gameDefinitionAndTurns);
        final byte[] bytes = compress(rec);
        System.out.println("bytes: " + (bytes.length));
        return bytes;
    }


    public static GameDefinitionAndTurns getDades(byte[] bytesGameDefinitionAndTurns, Context context) {

        GameDefinitionAndTurns gameDefinitionAndTurns = null;

        if (bytesGameDefinitionAndTurns != null && bytesGameDefinitionAndTurns.length != 0) {
            String input =    decompress(bytesGameDefinitionAndTurns);
            GameDefinitionAndTurnsResult gtr = getFromJson(input);
            saveMultiKeysCrashlytics(input, "lastJsonReceived",6);
            // Only a compatible result hands back game data; too-new and too-old versions get
            // their own dialog, and every other outcome, including null or empty input, gets the
            // generic one while null is returned.
            if (gtr !=null && gtr.compatibility == Compatibility.compatible)
                gameDefinitionAndTurns = gtr.gameDefinitionAndTurns;
            else if (gtr !=null && gtr.compatibility != null && gtr.compatibility != Compatibility.incompatibleUnknown)
                showAlert(gtr.compatibility, context);
                else
            showAlert(Compatibility.incompatibleUnknown, context);
        }else          showAlert(Compatibility.incompatibleUnknown, context);

       return gameDefinitionAndTurns;
    }

    private static void showAlert(Compatibility compatibility,final  Context context){

        // Shows nothing without a context or for a compatible result.
        if(context!=null && compatibility != Compatibility.compatible ){
            int textResId  = 0;
            DialogInterface.OnClickListener ok = null;
            // A version above the one this code accepts gets the only button action: it records an
            // analytics event and opens the app's store page through a market URI built from the
            // package name.
            if (compatibility == Compatibility.receivedIsTooNew) {
                textResId = R.string.online_error_this_old;
                ok = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                       EasyTracker.getTracker().sendEvent("info","boto_clickat","update", 0l);
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + AbstractApp.getApp().getPackageName())));
                    }
                };
            }else
            if (compatibility == Compatibility.receivedIsTooOld)
                textResId = R.string.online_error_other_old;
         else
            textResId = R.string.online_error_unknow;

            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(R.string.online_error_title);
            final String message = context.getResources().getString(textResId);
            alertDialog.setMessage(message);

            // For the other cases the listener is null, so the single neutral OK button just
            // dismisses the dialog.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                            context.getResources().getText(R.string.general_ok), ok);
            alertDialog.show();
        }
    }

    private static  GameDefinitionAndTurnsResult getFromJson(String input) {
         GameDefinitionAndTurnsResult res = new GameDefinitionAndTurnsResult();



        GameDefinitionAndTurns gameDefinitionAndTurns = null;
        try {
            // Gson is tried first on the whole payload. When it throws JsonSyntaxException,
            // org.json reads just jsonVersion, so data Gson can't map still gets a version verdict
            // but no game data; for example, jsonVersion 2 yields receivedIsTooNew. If that key is
            // missing or the text isn't JSON, control falls through with no object and the result
            // is incompatibleUnknown.
            gameDefinitionAndTurns =  gson.fromJson(input, GameDefinitionAndTurns.class);
        }catch(JsonSyntaxException  ex) {
            //No se puede leer entero; se intenta leer solo la version
            try {
                JSONObject jobj = new JSONObject(input);
                if(jobj.has("jsonVersion"))
                {
                    int  value = jobj.getInt("jsonVersion");
                    res.compatibility  =  checkCompatibility(value);
                    return res;
                }
            } catch (JSONException e1) {

            }
      }

        if(gameDefinitionAndTurns   != null) {
            res.gameDefinitionAndTurns = gameDefinitionAndTurns;
            res.compatibility = checkCompatibility(gameDefinitionAndTurns.getJsonVersion());
        }else
            res.compatibility = Compatibility.incompatibleUnknown;
        return res;
    }

    private static Compatibility checkCompatibility(int receivedVersion) {
        // Exactly version 1 is compatible: 0 gives receivedIsTooOld and 2 gives receivedIsTooNew.
        if(receivedVersion < 1)
            return Compatibility.receivedIsTooOld;
        else if(receivedVersion > 1)
            return Compatibility.receivedIsTooNew;
        else return Compatibility.compatible;
    }


    private static byte[] compress(String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            OutputStream out = new DeflaterOutputStream(bos);
            out.write(str.getBytes(ENCODING));
            // Closing finishes the deflate stream and writes its final block into bos; reading bos
            // before this would give incomplete data.
            out.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
        return bos.toByteArray();
    }

    private static String decompress(byte[] bytes) {
        InputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies inflated data in 8192-byte blocks until read reports the end; corrupt input
            // surfaces as an IOException, which is logged and turned into null.
            while ((len = in.read(buffer)) > 0)
                bos.write(buffer, 0, len);
            return new String(bos.toByteArray(), ENCODING);
        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Pairs the verdict with the parsed object, which is set only when Gson read the full payload.
     */
    private static class GameDefinitionAndTurnsResult {

        public GameDefinitionAndTurns gameDefinitionAndTurns;
        public Compatibility compatibility;

    }


    private static enum Compatibility {
        compatible, receivedIsTooNew, receivedIsTooOld, incompatibleUnknown;
    }
}
