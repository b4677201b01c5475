/*
 * Sign-in screen backed by the misdatos table. onCreate fills the user field from the stored row
 * and shows either the logout button or the sign-in controls, depending on whether IdUsuario is
 * non-zero. Validating with an empty field wipes the stored credentials. Otherwise it stores the
 * user with a bcrypt hash from bCryptUser and starts PostTask. Logout only zeroes IdUsuario, and a
 * result for request 2 is forwarded to the caller.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.mindrot.jbcrypt.BCrypt;
import com.melvinia.fitlabcardiocheck.R;

import java.net.MalformedURLException;
import java.net.URL;

public class Login1Activity extends Activity2 {
    private EditText e_mac;
    private EditText e_user;
    private EditText e_pswd;
    public TextView lblMessageServer;
    Activity2 activity;
    static Activity Act;
    public final static boolean connect_ok = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maximizeScreen();
		setContentView(R.layout.activity_login1);
		loadFonts();
		botonesMenuInferior(AJUSTES);
		title(getResources().getString(R.string.loginTitle));
		generarPropaganda();
        e_user=(EditText)findViewById(R.id.e_user);
        e_pswd=(EditText)findViewById(R.id.e_pswd);

        lblMessageServer=(TextView)findViewById(R.id.lblMessageServer);
        lblMessageServer.setText("");
        
        db();
        String sql="select IdUsuario, usuario,password, mac from misdatos";
        // Column 0 is IdUsuario and column 1 is usuario; the password and mac columns are read but
        // not used here.
        Cursor c = db.db.rawQuery(sql,null);

        c.moveToFirst();
        if (c.moveToFirst()) {
           // Every row overwrites the fields and button visibility, so with several rows the last
           // one decides the screen state.
           do {
        	   e_user.setText(c.getString(1));
        	   // putString with null removes the key, and validation always does this, so the
        	   // prefill only shows a password saved by code outside this screen.
        	   String passShared = getSharedPreferences("CardioCheck",MODE_PRIVATE).getString("password", null);
               if (passShared!=null)
            	   e_pswd.setText(passShared);
               
               if (c.getInt(0)!=0)//id Fitlab!=0 asume usuario registrado
               {//logout
	               findViewById(R.id.b_salir).setVisibility(View.VISIBLE);	            	   
	               findViewById(R.id.b_validar).setVisibility(View.GONE);	            	   
	               findViewById(R.id.b_registrate).setVisibility(View.GONE);	            	   
	               findViewById(R.id.tot_testPrueba).setVisibility(View.GONE);	            	   
           		}
           		else//login
           		{
	                findViewById(R.id.b_salir).setVisibility(View.GONE);	            	   
	                findViewById(R.id.b_validar).setVisibility(View.VISIBLE);	            	   
	                findViewById(R.id.b_registrate).setVisibility(View.VISIBLE);	            	   
	                findViewById(R.id.tot_testPrueba).setVisibility(View.VISIBLE);	            	   
           		}                        
           } while(c.moveToNext());
        }     
        c.close();
      
        
        activity= this;
        // The static Act lets other classes reach this activity after onCreate.
        Login1Activity.Act = this;
        RelativeLayout r_testPrueba=(RelativeLayout)findViewById(R.id.r_testPrueba);
        r_testPrueba.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(findViewById(R.id.mainLayout).getContext(), TesientesActivity.class);
				startActivity(intent);				
			}
		});

        findViewById(R.id.b_validar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


                try {
                	String pswWithoutAccent, userWithoutAccent;

                	// If either field is empty, the user, password and IdUsuario are cleared, an
                	// error is shown, and no request is sent.
                	if (e_pswd.getText().toString().equals("") || e_user.getText().toString().equals("")) {
                		String sql="update misdatos set usuario='', password='', IdUsuario=0";		                		
                		SharedPreferences.Editor editor = getSharedPreferences("CardioCheck", MODE_PRIVATE).edit();
                		editor.putString("password", null);
                		editor.apply();
                		db.db.execSQL(sql);
                		lblMessageServer.setText(getString(R.string.userDataIncomplete));
                		lblMessageServer.setTextColor(getResources().getColor(R.color.redButtons));
					}
                	else {
                		// characters other than letters, digits and '-' become '.'
                		userWithoutAccent = e_user.getText().toString().replaceAll("[^a-zA-Z0-9-]", ".");
                		// The hash uses the normalized text, while the user column stores the raw
                		// input, so "pässwort" is hashed as "p.sswort".
                		pswWithoutAccent = e_pswd.getText().toString().replaceAll("[^a-zA-Z0-9-]", ".");
                		String hash = bCryptUser(pswWithoutAccent, 11, userWithoutAccent);
                		// IdUsuario is left as it is here, unlike in the empty-field branch.
                		String sql="update misdatos set usuario=?, password=?";
                		SharedPreferences.Editor editor = getSharedPreferences("CardioCheck", MODE_PRIVATE).edit();
                		// only the hash is kept (in misdatos); a plain copy left by an earlier sign-in is removed
                		editor.putString("password", null);
                		editor.apply();
                		db.db.execSQL(sql, new Object[]{e_user.getText().toString(), hash});
					    // Only the URL constructor can throw MalformedURLException. PostTask gets
					    // this activity to work with.
					    new PostTask(activity).execute(new URL("https://server.example"));
                	}
			}catch (MalformedURLException e){
                    e.printStackTrace();
                }}
		});

        findViewById(R.id.b_salir).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout keeps the stored user and hash and resets the buttons to the same state
                // onCreate shows when IdUsuario is 0.
                String sql="update misdatos set IdUsuario=0";
                activity.db.db.execSQL(sql);
                
        			findViewById(R.id.b_salir).setVisibility(View.GONE);	            	   
        			findViewById(R.id.b_validar).setVisibility(View.VISIBLE);	            	   
        			findViewById(R.id.b_registrate).setVisibility(View.VISIBLE);	            	   
        			findViewById(R.id.tot_testPrueba).setVisibility(View.VISIBLE);	
        			lblMessageServer.setText("");
            }

        });

        findViewById(R.id.b_registrate).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.urlfitlabpro)));
			    startActivity(browserIntent);				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 2 is handled, and its "situacion" extra is passed
		// straight to retorna.
		if(resultCode==RESULT_OK){
			if(requestCode==2){
				String s=data.getStringExtra("situacion");
				retorna(s);
			}
		}
	}
	/**
	 * The launching intent is reused, so the caller gets its own extras back plus "situacion".
	 */
	void retorna(String s){
		Intent data=getIntent();
		data.putExtra("situacion", s);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * The salt is "$2a$" plus cost plus "$", then 22 pairs, each taking the next character of
	 * chars and then the next of user, both cycling. A user "ab" gives
	 * chars[0],'a',chars[1],'b',chars[2],'a' and so on. The user must be non-empty, or charAt(0)
	 * throws. jBCrypt reads exactly two digits of cost, such as 11, and only the first 22 salt
	 * characters, which is the first 11 pairs.
	 */
	String bCryptUser(String pass, int cost, String user) {
    	String chars = "seb1althp4otlra2";
    	int cont_chars = 0;
    	int cont_user = 0;
		String salt = "$2a$" + cost + "$";
    	for (int i = 0; i < 22; i++) 
    	{
    		salt += chars.charAt(cont_chars++)+""+user.charAt(cont_user++);
    		if(cont_chars == chars.length())
    			cont_chars = 0;
    		if(cont_user == user.length())
    			cont_user = 0;
    	}
    	String pw = BCrypt.hashpw(pass, salt);
        // hashpw output starts with "$2a$11$" (7 characters) and the 22 salt characters, so
        // substring(29) keeps the final 31 characters.
        return pw.substring(29);// keep only the hash, without version, cost and salt
    }
}
