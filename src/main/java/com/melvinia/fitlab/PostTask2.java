/*
 * Sends one recorded session to the evaluation web service and shows the reply on the current
 * screen. AsyncTask runs doPost on a worker thread. doPost reads the user id and password from
 * misdatos and the session row from seguimiento, builds a JSON body, POSTs it and parses the JSON
 * reply. Every screen change is posted back with runOnUiThread, so onPostExecute does nothing. The
 * reply's userLevel decides between marking the account as expired and storing the returned ie
 * score against the session, and the static Activity2.PROPAGANDA flag records which of the two
 * happened.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinia.fitlabcardiocheck.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class PostTask2 extends AsyncTask<URL, Integer, Long> {
	HttpURLConnection urlConn;
	Activity2 activity;
	/**
	 * Popup most recently shown. Each UI runnable replaces it, and every OK listener dismisses
	 * whatever this field holds at click time.
	 */
	Dialog dialog;

	PostTask2(Activity2 activit) {
		this.activity = activit;
	}

	@Override
	protected Long doInBackground(URL... url) {
		doPost(null);
		return (long) 100;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Long result) {
	}

	void doPost(final URL url2) {
		try {
			// The activity must be an Enviar2Activity, and its idSeguimiento picks the session
			// row. The variable is final because the UI runnables below capture it.
			final int idSeguimiento = ((Enviar2Activity)this.activity).idSeguimiento;
			String direccion = System.getProperty("fitlabtech.net", "https://fitlabtech.net") + "/ws2hsl/ws_evaluation3_cardiocheck.php";
			URL url = new URL(direccion);
			// The connection is only configured here. connect() waits until the body has been
			// built from the database.
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type", "application/json");
			urlConn.setInstanceFollowRedirects(false);
			urlConn.setRequestMethod("POST");
			String sql = "select * from misdatos";
			Cursor c = this.activity.db.db.rawQuery(sql, null);
			// misdatos is expected to hold a row. On an empty table getInt throws a runtime cursor
			// exception, which the catches below do not cover.
			c.moveToFirst();
			int userid = c.getInt(c.getColumnIndex("IdUsuario"));
			String pass = c.getString(c.getColumnIndex("password"));
			c.close();
			// An IdUsuario of 0 means there is no usable account, and it is also what an expired
			// reply writes below. In that case nothing is sent and a toast shows userprofileerror.
			if (userid!=0){
			sql = "select * from seguimiento where IdSeguimiento="+idSeguimiento;
			c = this.activity.db.db.rawQuery(sql, null);
			c.moveToFirst();
			JSONObject jsonParam = new JSONObject();
			// The body maps seguimiento columns to the service's field names. For example,
			// AntesDespuesInt becomes situationIntervalInt and TiempoInt becomes situationTimeInt.
			jsonParam.put("datetime", c.getString(c.getColumnIndex("Fecha")));
			jsonParam.put("descriptionSesion",
					c.getString(c.getColumnIndex("descriptionSesion")));
			jsonParam.put("feelValue", c.getInt(c.getColumnIndex("feelValue")));
			jsonParam.put("idSesion", c.getString(c.getColumnIndex("idSesion")));
			jsonParam.put("lang", "en");
			jsonParam.put("password", pass);

			jsonParam.put("polarBandCardioEvaluation", this.activity.db.getJSonHrvrr(idSeguimiento));
			jsonParam.put("positionInt", c.getInt(c.getColumnIndex("positionInt")));
			jsonParam.put("situationIntervalInt",
					c.getInt(c.getColumnIndex("AntesDespuesInt")));
			jsonParam.put("situationTimeInt", c.getInt(c.getColumnIndex("TiempoInt")));
			jsonParam.put("situationTypeInt", c.getInt(c.getColumnIndex("SituacionInt")));
			c.close();
			jsonParam.put("situationTypeOther", "");
			jsonParam.put("userId", userid);
			jsonParam.put("lang", "en");

			urlConn.connect();
			DataOutputStream printout = new DataOutputStream(
						urlConn.getOutputStream());
				printout.write(jsonParam.toString().getBytes());
				printout.flush();
				printout.close();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream()));
				String sb = "";
				String line;
				// Lines are joined with no separator, which is harmless for JSON. For example, a
				// reply split into {"success": and true} reads back as {"success":true}.
				while (true) {
					line = in.readLine();
					if (line != null)
						sb += line;
					if (line==null)
						break;
					
				}
				in.close();
				urlConn.disconnect();
				jsonParam= new JSONObject(sb);
			// A reply without "success" or "evaluation" throws JSONException, which the outer catch
			// shows with the error popup.
			if (jsonParam.getBoolean("success")){
				int userLevel=jsonParam.getJSONObject("evaluation").getInt("userLevel");
	            // userLevel 0 raises PROPAGANDA and resets IdUsuario to 0, so the next send stops
	            // at the userid check above. This update runs on the worker thread; only the popup
	            // goes to the UI thread.
	            if (userLevel==0){
					Activity2.PROPAGANDA=true;
					sql = "update misdatos set IdUsuario=0";
					this.activity.db.db.execSQL(sql);					activity.runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	    					dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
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
	    			});

	            }
	            else {
					Activity2.PROPAGANDA=false;
					// ie is read before the runnable, so a missing ie throws JSONException into
					// the outer error popup instead of failing on the UI thread.
					final int ieValueFinal=jsonParam.getJSONObject("evaluation").getInt("ie");
					activity.runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	    							// A failing update here is only printed. The screen below
	    							// still shows the session as sent.
	    							try {
	    								activity.db.db
	    								.execSQL("update seguimiento set enviado=1, ie="+ieValueFinal+" where IdSeguimiento="
	    										+ idSeguimiento);
	    								((Enviar2Activity) activity).ie = ieValueFinal;
	    							} catch (Exception e) {
	    								e.printStackTrace();
	    							}
	    			// Marks the screen as sent: the share button is hidden, the frame turns green
	    			// and the status text changes.
	    			activity.findViewById(R.id.b_compartir).setVisibility(View.GONE);
	    			activity.findViewById(R.id.fl_enviado).setBackgroundColor(Color.parseColor("#86B404"));
	    		((TextView) activity
	    				.findViewById(R.id.t_enviada))
	    				.setText(activity.getResources()
	    						.getString(R.string.statussend));
	    								dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
	    								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    										dialog.setContentView(R.layout.popup_evaluacion_enviada);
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
	    		}
	            }
			else {	   
				activity.runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
    					dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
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
			}
			    
			} catch (IOException e) {
				// the response could not be read (an HTTP error status fails here too): the outer
				// catch shows the error popup
				throw e;
			}

			}
			else{
				activity.runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			Toast.makeText(activity, activity.getResources().getString(R.string.userprofileerror), Toast.LENGTH_LONG).show();
            		}
    			});
			}
		} catch (MalformedURLException e) {
			// Address and encoding errors are only printed, and no popup is shown.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException | JSONException e) {
// the connection, the request or the reply failed, or the reply is not the expected JSON
			activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
				dialog.setContentView(R.layout.popup_validar_error);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				dialog.show();
				dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
     				}
				});
			}
		});
			e.printStackTrace();
		}
	}}
