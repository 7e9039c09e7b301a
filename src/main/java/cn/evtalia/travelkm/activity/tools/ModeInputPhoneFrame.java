/*
 * Builds a dialog that asks for a mobile number, checks it and reports through CheckStatus:
 * complited with the number on confirm, and cancel when the dialog is cancelled or dismissed in
 * any other way. The dialog stays in a static field until destory() clears it. Views are found
 * through the static CustomDialog.layout, so the lookups depend on the dialog that create() has
 * just built.
 */
package cn.evtalia.travelkm.activity.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModeInputPhoneFrame {
	
	static CustomDialog customDialog ;
	/**
	 * Example "13812345678": 1, then 3, then the nine digits 812345678, so it matches; because
	 * input is capped at 11 characters, [3-8]+ can only take one digit.
	 */
	static Pattern phonePattern = Pattern.compile("^[1][3-8]+\\d{9}") ;  
	
	public interface CheckStatus{
		void complited(String phones);
		void cancel();
	}
	
	public static void destory(){
		customDialog = null ;
	}

	public static CustomDialog getDialog(final Context context, final CheckStatus status){
		customDialog = new CustomDialog.Builder(context)
        .setLayout(R.layout.dialog_custom_8)
        .setTitle(R.string.input_tel)
        .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
  			
      			public void onClick(DialogInterface dialog, int which) {
      				dialog.cancel();
      			}
      			
      		})
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
  			
      			public void onClick(DialogInterface dialog, int which) {
      				EditText phoneEt = (EditText)CustomDialog.layout.findViewById(R.id.lasefour_telcode);
      				String num = phoneEt.getText().toString().trim() ;
  					// With the length filter capping input at 11, this check means a valid entry
  					// has exactly 11 characters after trimming.
  					if(num.length() < 11){
      					Toast.makeText(context, R.string.tel_err_short, Toast.LENGTH_SHORT).show();
      					return ;
      				}
  					
  				    Matcher matcher = phonePattern.matcher(num);  
  			        
  			        if(!matcher.matches()){  
  			        	Toast.makeText(context, "手机号格式不对", Toast.LENGTH_SHORT).show();
  			            return ;  
  			        }
  			        
  					// With a null status, a valid number does nothing and the dialog stays open.
  					if(status != null){
  						status.complited(num);
  						// Completion is reported, so this dismiss must not report a cancel too.
  						((CustomDialog) dialog).setOnDismissListener(null);
  						dialog.dismiss();
  					}
      				
      			}
      			
      })
        .setCanceledOnTouchOutside(false)
        .setCancelable(true)
        .create();
		// Both listeners report cancel, so closing the dialog in any way other than confirm
		// reaches the caller.
		customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(status != null)
					status.cancel();
			}
		});
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(status != null)
					status.cancel();
			}
		});
		
		EditText phoneEt = (EditText)CustomDialog.layout.findViewById(R.id.lasefour_telcode);
		// Limits input to 11 characters, the length the pattern expects.
		phoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		
		((TextView)CustomDialog.layout.findViewById(R.id.dialog_title)).setText(R.string.input_tel);
		((TextView)CustomDialog.layout.findViewById(R.id.txt_edit_1)).setText(R.string.inputtel);
		
		return customDialog;
    }
}
