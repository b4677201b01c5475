/*
 * Sends the locally stored user profile to a web service in the background and shows the outcome
 * on the calling Activity2 screen. onPreExecute, on the UI thread, shows a progress dialog and
 * looks up the message label, buttons and layout that the result will change, then doInBackground
 * runs doPost. doPost builds one JSON object from the misdatos table, posts it, parses the JSON
 * reply, writes the returned user id back to misdatos and sets the activity's PROPAGANDA flag.
 * Every UI change from doPost goes through runOnUiThread, and the success, rejection and
 * connection-error paths each cancel the progress dialog before returning.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.transform.Result;

import org.json.JSONException;
import org.json.JSONObject;

class PostTask extends AsyncTask<URL, Integer, Long> { //Params Progress Result
    /**
     * Shared by the expired and error popups; each run creates at most one of them.
     */
    Dialog dialog;
    TextView lblM;
    Button btnM,btnM2,btnM3;
    LinearLayout btnM4;
    HttpURLConnection urlConn;
    ProgressDialog progDailog;
    /**
     * Screen whose views, database and PROPAGANDA flag this task reads and changes; set once in
     * the constructor.
     */
    Activity2 activity;

    PostTask(Activity2 m){
        activity=m;
    }

    @Override
    protected Long doInBackground(URL... params) {

        // The URL arguments are ignored because doPost builds its own address, and onPostExecute
        // does nothing with the returned 100L.
        doPost(null);

        return 100L;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progDailog= new ProgressDialog(activity);
        progDailog.setMessage("Conectando...");
        progDailog.setIndeterminate(false);
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the user can close it before the reply arrives; the background work
        // carries on regardless.
        progDailog.setCancelable(true);
        progDailog.show();

        // Looked up here on the UI thread so that doPost's runOnUiThread blocks can change them
        // later; they must exist in the activity's layout or those blocks throw
        // NullPointerException.
        lblM= (TextView) activity.findViewById(R.id.lblMessageServer);
        btnM = (Button) activity.findViewById(R.id.b_salir);
        btnM2 = (Button) activity.findViewById(R.id.b_validar);
        btnM3 = (Button)activity.findViewById(R.id.b_registrate);
        btnM4 = (LinearLayout) activity.findViewById(R.id.tot_testPrueba);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Long res) {

    }

    void doPost(URL url){
        try {

            // The url parameter is overwritten: the base comes from the server.example system
            // property, with a fixed default, and the web-service path is appended.
            url = new URL(System.getProperty("server.example", "https://server.example") + "/ws/ws_user.php");
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/json");
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setRequestMethod("POST");
            urlConn.connect();

            String ssql="select * from misdatos";

            // Reads every column from the activity's SQLite database; the names passed to
            // getColumnIndex must match the misdatos columns.
            SQLiteDatabase database= activity.db.db;
            Cursor cursor = database.rawQuery(ssql, null);
            cursor.moveToFirst();

            JSONObject jso = new JSONObject();
            // Each row writes the same keys, so with several rows the last row's values are sent,
            // and with no rows an empty object is posted.
            if(cursor.moveToFirst()) {
                do {
                    jso.put("userId", 0);

                    jso.put("userName", cursor.getString(cursor.getColumnIndex("usuario")));
                    jso.put("password", cursor.getString(cursor.getColumnIndex("password")));
                    // Integer division: a stored actitud of 35 is sent as 3.
                    jso.put("activeLevel",cursor.getInt(cursor.getColumnIndex("actitud"))/10);
                    jso.put("birthDate", cursor.getString(cursor.getColumnIndex("fecha_nacimiento")));
                    jso.put("gender", cursor.getInt(cursor.getColumnIndex("hombre_mujer")));
                    jso.put("height", cursor.getFloat(cursor.getColumnIndex("altura")));
                    jso.put("objective",cursor.getInt(cursor.getColumnIndex("objetivo")));
                    jso.put("weight", cursor.getFloat(cursor.getColumnIndex("peso")));
                    jso.put("maxRMSSD", cursor.getInt(cursor.getColumnIndex("maxRMSSD")));

                    jso.put("maxHRmean", cursor.getInt(cursor.getColumnIndex("maxHRmean")));
                    jso.put("minHRmean", cursor.getInt(cursor.getColumnIndex("minHRmean")));
                    jso.put("minSDNN",cursor.getInt(cursor.getColumnIndex("minSDNN")));
                    jso.put("minRRmean",cursor.getInt(cursor.getColumnIndex("minRRmean")));
                    jso.put("maxRRmean",cursor.getInt(cursor.getColumnIndex("maxRRmean")));
                    jso.put("minRMSSD",cursor.getInt(cursor.getColumnIndex("minRMSSD")));
                    jso.put("maxSDNN",cursor.getInt(cursor.getColumnIndex("maxSDNN")));

                    PackageManager manager = activity.getPackageManager();
                    PackageInfo info = null;
                    // If the package cannot be found, only a trace is printed and the Version key
                    // is left out.
                    try {
                        info = manager.getPackageInfo(activity.getPackageName(), 0);
                        jso.put("Version", info.versionName);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    jso.put("OS", "Android " + android.os.Build.VERSION.RELEASE);



                } while (cursor.moveToNext());
            }

            // Send POST output.
            DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            printout.write(jso.toString().getBytes());
            printout.flush();
            printout.close();

            // The log copy is parsed from the sent text, so removing password from it leaves jso
            // unchanged.
            JSONObject jsoLog = new JSONObject(jso.toString());
            jsoLog.remove("password");
            Log.d("Ajustes1Activity", "u=" + URLEncoder.encode(jsoLog.toString(), "UTF-8"));

            try {
                int idvalidar=0,idreal=0;
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                // Lines are joined without separators, which suits JSON because line breaks
                // between tokens are only whitespace.
                String str = "";
                String line;
                do {
                    line = in.readLine();
                    if (line != null)
                        str += line;
                } while (line != null);

                JSONObject json = new JSONObject(str);


                // A reply that is not a JSON object, or one without success, throws JSONException,
                // which ends in the error popup catch below.
                if (json.getBoolean("success")) {
                    idvalidar = json.getJSONObject("user").getInt("id");
                    double niv = json.getJSONObject("user").getInt("userLevel");
                    // A userLevel of 0 is stored as IdUsuario 0 with enviado=1, turns PROPAGANDA
                    // on and shows only the expired popup; the label and buttons stay as they
                    // were.
                    if(niv==0){
                        idreal=0;
                        activity.PROPAGANDA=true;
                        ssql="update misdatos set enviado=1,IdUsuario="+idreal;
                        ((Activity2)activity).db.db.execSQL(ssql);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Built from the main layout's context on the UI thread; its
                                // accept button only closes it.
                                dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.popup_validar_expired);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }

                                });

                            }
                        });//end runOnUiThread
                        // Any exception from cancelling is ignored, so the return still happens.
                        try {
                            progDailog.cancel();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    else{
                        // Any other level keeps the server id, so an id of 42 is written as
                        // IdUsuario=42 and PROPAGANDA is turned off.
                        idreal=idvalidar;
                    }
                    ssql="update misdatos set enviado=1,IdUsuario="+idreal;
                    ((Activity2)activity).db.db.execSQL(ssql);
                    activity.PROPAGANDA=false;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            lblM.setText(R.string.loginMessageOK);
                            lblM.setTextColor(activity.getResources().getColor(R.color.green));
                            // Leaves only the exit button visible and hides the validate and
                            // register buttons and the test layout.
                            btnM.setVisibility(View.VISIBLE);
                            btnM2.setVisibility(View.GONE);
                            btnM3.setVisibility(View.GONE);
                            btnM4.setVisibility(View.GONE);
                        }
                    });//end runOnUiThread
                    try {
                        progDailog.cancel();
                    } catch (Exception e) {
                    }
                    return;
                } else {
                    // idreal is still 0 here, so a rejected login resets IdUsuario to 0 without
                    // touching enviado.
                    ssql="update misdatos set IdUsuario="+idreal;
                    ((Activity2)activity).db.db.execSQL(ssql);
                    final String messageServer = json.getString("message");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Only this exact server message selects the mismatch text; any other
                            // message gets the generic account error.
                            if (messageServer.equals("Error: Usuario y Password no coinciden")) {
                                lblM.setText(R.string.loginMessageError);
                                lblM.setTextColor(activity.getResources().getColor(R.color.redButtons));
                            }
                            else{
                                lblM.setText(R.string.loginMessageErrorCuenta);
                                lblM.setTextColor(activity.getResources().getColor(R.color.redButtons));
                            }
                        }
                    });

                    try {
                        progDailog.cancel();
                    } catch (Exception e) {
                    }
                    return;
                }

            } catch (IOException e) {
                // An error status or a broken reply: handled below like a failed connection.
                throw e;
            }

        }catch (MalformedURLException e) {
            // MalformedURLException and UnsupportedEncodingException are IOException subtypes
            // caught ahead of the broader clause, so here only a trace is printed: no popup is
            // shown and the progress dialog stays open.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException | JSONException e) {
            // Connection, send or reply failure, or a reply that is not the expected JSON: an
            // error popup is shown and the progress dialog is closed.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_validar_error);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }

                    });

                }
            });

            try {
                progDailog.cancel();
            } catch (Exception e1) {
            }
            return;
        }
    }
    protected void onPostExecute(Result result) {

    }

}
