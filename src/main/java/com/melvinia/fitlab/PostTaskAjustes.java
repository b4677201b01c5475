/*
 * Sends the stored user profile to the user web service and saves the account id it returns.
 * onPreExecute shows a cancelable spinner on the UI thread, and doInBackground then runs doPost.
 * doPost opens the connection, builds the JSON body from misdatos, posts it and parses the reply.
 * The reply decides three things: what is written back to misdatos, the value of the static
 * Activity2.PROPAGANDA flag, and which popup is posted through runOnUiThread. Each outcome except
 * an address or encoding error cancels the spinner.
 */
package com.melvinia.fitlab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

class PostTaskAjustes extends AsyncTask<URL, Integer, Long> {
	HttpURLConnection urlConn;
	Activity2 activity;
	/**
	 * Popup most recently shown. Every OK listener dismisses whatever this field holds at click
	 * time.
	 */
	Dialog dialog;
	/**
	 * Diálogo de progreso que se muestra mientras se conecta con el servidor
	 */
	ProgressDialog progDailog;

	PostTaskAjustes(Activity2 activit) {
		this.activity = activit;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDailog = new ProgressDialog(this.activity);
		progDailog.setMessage("Conectando...");
		progDailog.setIndeterminate(false);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDailog.setCancelable(true);
		progDailog.show();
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

	protected void onPostExecute(javax.xml.transform.Result result) {
	}

	void doPost(final URL url2) {
		try {
			String direccion = System.getProperty("fitlabtech.net", "https://fitlabtech.net") + "/ws2hsl/ws_user3_cardiocheck.php";
			URL url = new URL(direccion);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type", "application/json");
			urlConn.setInstanceFollowRedirects(false);
			urlConn.setRequestMethod("POST");
			// Here the connection is opened before the body is read from the database.
			urlConn.connect();
			String sql = "select * from misdatos";
			Cursor c = this.activity.db.db.rawQuery(sql, null);
			c.moveToFirst();
			JSONObject jsonParam = new JSONObject();
			// Every row of misdatos writes the same keys, so the last row's values are sent. With
			// no rows the body is {}.
			if (c.moveToFirst()) {
				do {
					// userId is always sent as 0, and the account id comes back in the reply.
					jsonParam.put("userId", 0);
					jsonParam.put("userName", c.getString(c.getColumnIndex("usuario")));
					jsonParam.put("password", c.getString(c.getColumnIndex("password")));
					// actitud uses integer division, so 37 becomes 3.
					jsonParam.put("activeLevel", c.getInt(c.getColumnIndex("actitud"))/10);
					jsonParam.put("birthDate",c.getString(c.getColumnIndex("fecha_nacimiento")));
					jsonParam.put("gender", c.getInt(c.getColumnIndex("hombre_mujer")));
					jsonParam.put("height",c.getFloat(c.getColumnIndex("altura")));
					jsonParam.put("objective",c.getInt(c.getColumnIndex("objetivo")));
					jsonParam.put("weight", c.getFloat(c.getColumnIndex("peso")));				
					jsonParam.put("maxRMSSD", c.getInt(c.getColumnIndex("maxRMSSD")));
					jsonParam.put("maxHRmean", c.getInt(c.getColumnIndex("maxHRmean")));
					jsonParam.put("minHRmean", c.getInt(c.getColumnIndex("minHRmean")));
					jsonParam.put("minSDNN", c.getInt(c.getColumnIndex("minSDNN")));
					jsonParam.put("minRRmean", c.getInt(c.getColumnIndex("minRRmean")));
					jsonParam.put("maxRRmean", c.getInt(c.getColumnIndex("maxRRmean")));
					jsonParam.put("minRMSSD", c.getInt(c.getColumnIndex("minRMSSD")));
					jsonParam.put("maxSDNN", c.getInt(c.getColumnIndex("maxSDNN")));
				} while (c.moveToNext());
			}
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
				while (true) {
					line = in.readLine();
					if (line != null)
						sb += line;
					if (line == null)
						break;
				}
				JSONObject rta = new JSONObject(sb);
				if (rta.getBoolean("success")) {
					// A reply without "user", "id" or "userLevel" throws JSONException, which shows
					// the error popup and cancels the spinner.
					int userId = rta.getJSONObject("user").getInt("id");
					int userLevel = rta.getJSONObject("user").getInt("userLevel");
					// userLevel 0 marks an expired account. The returned id is replaced by 0, so
					// misdatos gets IdUsuario=0 and PostTask2 stops at its userid check.
					if (userLevel== 0){
						userId = 0;
						Activity2.PROPAGANDA=true;
						sql = "update misdatos set enviado=1,IdUsuario=" + userId ;
						this.activity.db.db.execSQL(sql);
		            		activity.runOnUiThread(new Runnable() {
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
						// Any exception from cancelling the spinner is swallowed, so the popup
						// already posted stays the outcome.
						try {
							progDailog.cancel();
						} catch (Exception e) {
							
						}
						
					}
					else {
				        // Guardamos el User Id

					sql = "update misdatos set enviado=1,IdUsuario=" + userId ;
					this.activity.db.db.execSQL(sql);
					Activity2.PROPAGANDA=false;

	            		activity.runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	    					dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
	    					dialog.setContentView(R.layout.popup_validar_ok);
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
					} catch (Exception e) {
						
					}
				}
				}
				else {
					// success false clears the stored id. Evaluation sends are then refused until
					// the profile is accepted again.
					sql = "update misdatos set IdUsuario=0";
					this.activity.db.db.execSQL(sql);
					
	            		activity.runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	    					dialog = new Dialog(activity.findViewById(R.id.mainLayout).getContext());
	    					dialog.setContentView(R.layout.popup_validar_error);
	    					dialog.setCanceledOnTouchOutside(false);
	    					((TextView) dialog.findViewById(R.id.misdatos)).setText(R.string.errortosendtoserver2);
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
					} catch (Exception e) {
						
					}
				}

			} catch (IOException e) {
				// an error status or a broken reply: handled below like a failed connection
				throw e;
			}
			
		} catch (MalformedURLException e) {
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
				dialog.findViewById(R.id.b_aceptar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
     				}
				});
			}
			
		});
			// The spinner is also closed on connection or JSON failure.
			try {
				progDailog.cancel();
			} catch (Exception e1) {
				
			}
		}
	}
}
