package com.melvinia.fitlab.general;

import android.app.Activity;
import android.widget.TextView;

public class ItemsAyuda {

	  public static String s_textHelp;
	  public static TextView t_help;
	  private static Activity activity;
	  public static int i_rString = 0;
	
	/*
	 * itemsAyduda	to set the items
	**/  
	public static void itemsAyduda(){
	}
	
	/*
	 * setHelpText	to set the help text
	 * Parameters: l_i_string -> id string
	**/  
	public static void setHelpText(Activity act, int l_i_string, TextView t_Ayuda){
		// Activity, id and text are kept in static fields that each call overwrites. An unknown id
		// makes getString throw.
		activity = act;
		i_rString = l_i_string;
		s_textHelp = activity.getResources().getString(i_rString);
		t_Ayuda.setText(s_textHelp);
		
	}
}
