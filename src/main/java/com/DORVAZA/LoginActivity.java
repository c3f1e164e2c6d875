/*
 * Runs the login screen and sends the login request. onCreate sets the global AppConfig values,
 * opens the local database, fills the fields from a remembered login, reads the saved theme name,
 * asks for storage permission, creates the app folder and wires the listeners. The login button
 * checks the input, saves or clears the remembered login, refreshes the device ids and builds a
 * request whose last flag depends on whether the user id is in the registered-mobile table, then
 * calls submitLogin. On a "0" reply, submitLogin refreshes the push token when needed, then shows
 * a wait dialog or opens HomePage. deviceIds is shared state: loadDeviceIds writes it at startup,
 * after permission is granted and before each login.
 */
package com.DORVAZA;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import com.DORVAZA.crash.CrashHandler;
import com.allmodulelib.BasePage;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.HelperLib.SessionManage;
import com.allmodulelib.RequestBuilder;
import com.allmodulelib.ThemeConfig;
import com.allmodulelib.WebService;
import com.allmodulelib.listener.ResponseListener;
import com.allmodulelib.data.AppConfig;
import com.allmodulelib.data.MessageUtil;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

public class LoginActivity extends AppCompatActivity
{
    TextView footerView,forgotPasswordView;
	EditText usernameField,passwordField;
	CheckBox rememberCheckBox;
	Button loginButton, registerButton;
	String userId,password;
	String deviceModel, osVersion, appVersion;

	DatabaseHelper databaseHelper = null;

	/**
	 * Both static cursors are opened in onCreate and closed there once their first row has been
	 * read.
	 */
	public static Cursor savedLoginCursor=null;
	public static Cursor themeCursor=null;

    File storageDirectory;
    BaseActivity baseActivity;

    SessionManage sessionManage;
    /**
     * Set by loadDeviceIds to "first,second", "," or ""; it keeps its earlier value while
     * phone-state permission is still missing.
     */
    String deviceIds= "";

    /**
     * Single quote, double quote and space are rejected in passwords, both while typing and on
     * submit.
     */
    char [] forbiddenChars = {'\'', '\"',' '};

	/**
	 * Fills deviceIds from the telephony ids. From Android M onward it needs READ_PHONE_STATE at
	 * runtime: when that is missing it asks for it with request code 100 and returns, and
	 * onRequestPermissionsResult calls this again once it is granted.
	 */
	@SuppressLint("HardwareIds")
	private void loadDeviceIds() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 100);
					return;
				} else {
					String deviceId = "";
					String secondDeviceId = "";
					deviceId = telephonyManager.getDeviceId(0);
					// The second slot is read only on multi-SIM phones, so a dual-SIM phone gives
					// "A,B" and a single-SIM phone gives "A,".
					if (telephonyManager.getPhoneCount() > 1) {
						secondDeviceId = telephonyManager.getDeviceId(1);
					}
					deviceIds = deviceId + "," + secondDeviceId;
				}

			} else {
				// Below Android M there is no id lookup, so with model "X" the request carries
				// "X-,".
				deviceIds = ",";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while reading the ids, such as a SecurityException, leaves deviceIds
			// empty rather than partly filled.
			deviceIds = "";
		}
	}

	public void submitLogin(Context context,String loginRequest,String method) {
		// Sends the built request under service code "121" with the given method name and the
		// userId and password fields set by the login button.
		WebService webService = new WebService(LoginActivity.this);
		webService.sendRequest("121",
				method,
				userId,password,loginRequest,
				new ResponseListener() {
					@Override
					public void onResponse(String result) {
						try {
							// Any reply other than "0" (ignoring case) counts as a failure and
							// shows the status message held by MessageUtil.
							if (!result.equalsIgnoreCase("0")) {
								BasePage.closeProgress();
								BasePage.showMessage(LoginActivity.this, MessageUtil.getStatusMessage(), R.drawable.error);
							} else
                            {

                                // With no stored token, a fresh push token is fetched and stored;
                                // it is sent to the server only when it is not empty.
                                if(!sessionManage.hasToken())
                                {
                                    String newToken = FirebaseInstanceId.getInstance().getToken();
                                    sessionManage.setToken(newToken);
                                    if(!sessionManage.getToken().equals(""))
                                    {
                                        try {
                                            new BasePage().updateToken(LoginActivity.this,sessionManage, false,false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.showMessage(
                                                    LoginActivity.this,
                                                    getResources().getString(R.string.error_occured),
                                                    R.drawable.error);
                                        }
                                    }
                                }
                                else
                                {
                                    // With a stored token that differs from MessageUtil's token, a
                                    // fresh token is fetched, stored and sent again; when they
                                    // match, nothing is sent.
                                    if(!sessionManage.getToken().equals(MessageUtil.getToken()))
                                    {
                                        String newToken = FirebaseInstanceId.getInstance().getToken();
                                        sessionManage.setToken(newToken);
                                        if(!sessionManage.getToken().equals(""))
                                        {
                                            try {
                                                new BasePage().updateToken(LoginActivity.this,sessionManage, false,false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                                BasePage.showMessage(
                                                        LoginActivity.this,
                                                        getResources().getString(R.string.error_occured),
                                                        R.drawable.error);
                                            }
                                        }
                                    }
                                }
								// The progress indicator is closed only after the token handling,
								// just before the next screen or dialog.
								BasePage.closeProgress();
								// Prompt type 1 shows a WaitDialogFragment that cannot be
								// cancelled and carries the status message; any other type goes
								// straight to HomePage with a slide animation.
								if (MessageUtil.getPromptType() == 1) {
									FragmentManager manager = getFragmentManager();
									DialogFragment fragment = new WaitDialogFragment();
									Bundle arguments = new Bundle();
									arguments.putString("message", MessageUtil.getStatusMessage());
									fragment.setArguments(arguments);
									fragment.setCancelable(false);
									fragment.show(manager, "dialog");
								} else {
									Intent intent = new Intent(LoginActivity.this, HomePage.class);
									startActivity(intent);
									overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
								}
							}
						} catch (NullPointerException e) {
							Crashlytics.logException(e);
							e.printStackTrace();
							BasePage.showMessage(
									LoginActivity.this,
									getResources().getString(R.string.error_occured),
									R.drawable.error);
						} catch (ArithmeticException e) {
							Crashlytics.logException(e);
							e.printStackTrace();
							BasePage.showMessage(
									LoginActivity.this,
									getResources().getString(R.string.error_occured),
									R.drawable.error);
						} catch (Exception e) {
							Crashlytics.logException(e);
							e.printStackTrace();
							BasePage.showMessage(LoginActivity.this, getResources()
											.getString(R.string.error_occured),
									R.drawable.error);
						}
					}
				});
	}



    @Override
    public void onBackPressed() {
        // Asks before leaving; "yes" starts the launcher home screen with clear flags and finishes
        // this activity, while "no" only closes the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.app_name);
        builder1.setMessage("Do you want to exit?");
        builder1.setNegativeButton(android.R.string.no, null);
        builder1.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
        AlertDialog dialog = builder1.create();
        dialog.show();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

		// The crash handler is tagged "LoginActivity" and is installed only if the current default
		// handler is not already a CrashHandler.
		if (!(oldHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(this, "LoginActivity"));
        }

		// The global AppConfig values are set first, before the database helper and the other
		// library objects below are created.
		AppConfig.setThemeCode(18);
		AppConfig.setProgramType(BaseActivity.programType);
		AppConfig.setProgramCode(BaseActivity.programCode);

		AppConfig.setAppName(getResources().getString(R.string.app_name));
		AppConfig.setBaseUrl("https://www.recharge-service.example/mRechargeWSA/");
		AppConfig.setAppIcon(R.drawable.icon);
		// The version "1.4" appears both here (shown in the footer) and in appVersion (sent with
		// the login request), so the two must be changed together.
		AppConfig.setVersionName("1.4");

		AppConfig.setPackageName("com.DORVAZA");

		databaseHelper = new DatabaseHelper(this);
		databaseHelper.deleteOldRecords(DatabaseHelper.TABLE_RECENT, -24);

		// Every row of the saved-login and theme tables is loaded; only the first row of each is
		// read further down.
		savedLoginCursor = databaseHelper.getAllRows(DatabaseHelper.TABLE_LOGIN);
		themeCursor= databaseHelper.getAllRows(DatabaseHelper.TABLE_THEME); 
		
		// This BaseActivity instance is used only to ask whether external storage is available
		// when picking the folder location.
		baseActivity=new BaseActivity();

		deviceModel = Build.MODEL;
		osVersion =	Build.VERSION.RELEASE;
		appVersion = "1.4";

		String permission[] = {  Manifest.permission.READ_EXTERNAL_STORAGE};
		// When storage permission is missing, device ids are read later, after the
		// request-code-100 result; when it is already granted, they are read now.
		if (!BasePage.hasPermissions(this, permission)) {
			ActivityCompat.requestPermissions(LoginActivity.this, permission, 100);
		} else {
			loadDeviceIds();
		}

		loginButton = (Button) findViewById(R.id.btn);
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);
		forgotPasswordView = (TextView)findViewById(R.id.forgot_password);
		rememberCheckBox = (CheckBox) findViewById(R.id.chkRem);
        footerView = (TextView) findViewById(R.id.footer_login);

        footerView.setText("Version : " + AppConfig.getVersionName());

        // Hides the register button when the base URL literal contains any of three listed host
        // names.
        if ("https://www.recharge-service.example/mRechargeWSA/".toLowerCase().contains("www.first-client.example")
                || "https://www.recharge-service.example/mRechargeWSA/".toLowerCase().contains("www.second-client.example")
                || "https://www.recharge-service.example/mRechargeWSA/".toLowerCase().contains("www.third-client.example")) {
            registerButton.setVisibility(View.GONE);
        }

		BaseActivity.loginFlag = true;
		BaseActivity.sessionFlag = true;
		sessionManage = new SessionManage(LoginActivity.this);

        //implement TextWatcher in passwordField
        passwordField.addTextChangedListener(new TextWatcher() {

               @Override
               public void afterTextChanged(Editable s) {}

               @Override
               public void beforeTextChanged(CharSequence s, int start,
                 int count, int after) {
              }

               @Override
               public void onTextChanged(CharSequence s, int start,
                 int before, int count) {

                   //check forbidden charaters
            	   String typed =s.toString();
            	   boolean errorFound = false;
            	   for(char c : forbiddenChars) {
            		   if(typed.contains(Character.toString(c))) {
            			   errorFound = true;
            		   }
            	   }
            	   if(errorFound) {
            		   BasePage.showMessage(LoginActivity.this,
        			   LoginActivity.this.getResources()
        			   .getString(R.string.pwd_errormsg),
        			   R.drawable.error);
            	   }
              }

          });
        
        //check&make application folder
        storageDirectory=baseActivity.isExternalStorageAvailable()?
        		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM):Environment.getDataDirectory();
        // The folder is made under public DCIM when external storage is available, otherwise under
        // the data directory, and is named by AppConfig.getFolderName().
        File myNewFolder = new File(storageDirectory.getAbsoluteFile()+"/"+AppConfig.getFolderName());
        if (!myNewFolder.exists()) {
            if (!myNewFolder.mkdirs()) {
                myNewFolder.mkdirs();
            }
        }
        //--------------if saveData cursor has some Data in DB-------------------- 
        if (savedLoginCursor != null && savedLoginCursor.getCount()>0) {
			// A remembered login fills both fields and the userId and password fields, and ticks
			// the remember box.
			savedLoginCursor.moveToFirst();  
			userId=savedLoginCursor.getString(savedLoginCursor.getColumnIndex("UserID"));
			password=savedLoginCursor.getString(savedLoginCursor.getColumnIndex("Password"));
			
			usernameField.setText(userId);
			passwordField.setText(password);
			rememberCheckBox.setChecked(true);
       }
        savedLoginCursor.close();
        
        if(themeCursor!=null && themeCursor.moveToFirst()) {
        	// The saved theme name is copied into the shared ThemeConfig before any themed screen
        	// opens.
        	ThemeConfig.themeName=themeCursor.getString(themeCursor.getColumnIndex("Themename"));
        }
        themeCursor.close();
                
        //-----------passwordField visiblility on OnTouch-------------------------------
        passwordField.setOnTouchListener(new View.OnTouchListener() {
	           @Override
	           public boolean onTouch(View v, MotionEvent event) {
	        	   // Touches are matched against the right-hand compound drawable (index 2):
	        	   // pressing shows the password as plain text and lifting masks it again. For
	        	   // example, with a right edge of 1000 and a 60-pixel icon, touches at x ≥ 940
	        	   // count.
	        	   if (event.getAction() == MotionEvent.ACTION_UP) {
		              if(event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()
		            		  [2].getBounds().width())) {
		            	  
		            	  passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		            	  return true;
		            }
	          }if (event.getAction() == MotionEvent.ACTION_DOWN) {
	              if(event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()
	            		  [2].getBounds().width())) {
	            	 
	            	  passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
	            	  return true;
	              	}
	           }
	           return false;
	     }
	});

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: empty user id, empty password, forbidden password
                // character, non-alphanumeric user id. The first one that fails shows its message
                // and stops the login.
                if (usernameField.getText().toString().length() == 0) {
                    BasePage.showMessage(
                            LoginActivity.this,
                            LoginActivity.this.getResources().getString(R.string.plsenteruseid),
                            R.drawable.error);
                    usernameField.requestFocus();

                } else if (passwordField.getText().toString().length() == 0) {
                    BasePage.showMessage(
                            LoginActivity.this,
                            LoginActivity.this.getResources().getString(R.string.plsenterpassword),
                            R.drawable.error);
                    passwordField.requestFocus();

                } else {


                    if (passwordField.getText().toString().length() > 0) {
                        boolean errorFound = false;
                        for (char c : forbiddenChars) {
                            if (passwordField.getText().toString().contains(Character.toString(c))) {
                                errorFound = true;
                            }
                        }
                        if (errorFound) {
                            BasePage.showMessage(LoginActivity.this,
                                    LoginActivity.this.getResources().getString(R.string.pwd_errormsg),
                                    R.drawable.error);
                            return;
                        }
                    }

                    if (usernameField.getText().toString().length() != 0) {

                        Boolean flagError = false;
                        for (int i = 0; i < usernameField.getText().toString().length(); i++) {
                            // isLetterOrDigit accepts Unicode letters and digits, so "ab_1" is
                            // rejected only because of the underscore.
                            if (Character.isLetterOrDigit(usernameField.getText().toString().charAt(i)) == false) {
                                flagError = true;
                            }
                        }
                        if (flagError) {
                            BasePage.showMessage(LoginActivity.this,
                                    LoginActivity.this.getResources().getString(R.string.uid_error),
                                    R.drawable.error);
                            usernameField.requestFocus();
                            return;
                        }
                    }

    				// The table is cleared before saving, so at most one login is remembered;
    				// unticking the box removes the stored one.
    				if (rememberCheckBox.isChecked()) {
    		        	databaseHelper.clearTable(DatabaseHelper.TABLE_LOGIN);
   		            	databaseHelper.saveLogin(usernameField.getText().toString(),
   		                        passwordField.getText().toString());
    				} else {
    					databaseHelper.clearTable(DatabaseHelper.TABLE_LOGIN);
    				}

					userId = usernameField.getText().toString();
					password = passwordField.getText().toString();
					String loginRequest = "";
					// Device ids are refreshed just before each request so a permission granted
					// after startup is reflected.
					loadDeviceIds();
					if(BasePage.isInternetAvailable(LoginActivity.this))
					{
						Cursor cursor = databaseHelper.findRows(DatabaseHelper.TABLE_REGISTERED_MOBILE,
								"MobileNumber",
								userId);
						// A user id found in the registered-mobile table builds the request with
						// flag 0, otherwise with 1; the device field looks like "Model-A,B".
						if(cursor!=null && cursor.getCount() > 0)
						{
							loginRequest = RequestBuilder.buildLoginRequest(userId,password,
									(deviceModel+"-"+deviceIds),osVersion,appVersion,0);
						}
						else
						{
							loginRequest = RequestBuilder.buildLoginRequest(userId,password,
									(deviceModel+"-"+deviceIds),osVersion,appVersion,1);
						}
						cursor.close();
						// The request is sent only when the internet check passes; otherwise only
						// a connectivity message is shown.
						submitLogin(LoginActivity.this,loginRequest,"DoLogin");
					}else {

						BasePage.showMessage(
								LoginActivity.this,
								LoginActivity.this.getResources().getString(R.string.checkinternet),
								R.drawable.error);
					}
				}

            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login screen is finished before ForgetPwd is started with request code 1.
                finish();
                Intent intent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(intent, 1);
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer opens BaseActivity.footerUrl in whatever app handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footerUrl));
                startActivity(i);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.closeProgress();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 100 is used for both the storage request and the phone-state request, so
		// any grant reruns loadDeviceIds, which may then ask for phone state. A cancelled request
		// arrives with empty result arrays and is treated as a denial.
		switch (requestCode) {
			case 100: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					try {
						loadDeviceIds();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					BasePage.showMessage(this, "Permission Compulsary", R.drawable.error);
				}
			}
		}
	}
}
