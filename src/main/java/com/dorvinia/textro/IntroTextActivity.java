/*
 * A text entry screen where the user types a short intro text, with an 80-character counter and
 * warning, before choosing how to turn it into a video. The text is stored in the default
 * SharedPreferences under "quotes". It is restored at start and after returning from the next
 * screen, and the field is resized as the user types through the TextWatcher calling
 * requestHeightUpdate. Done checks for empty text and storage permission. It then either returns
 * the text to the caller, when launched with forChangeText, or opens a dialog leading to
 * VideoListActivity or SelectRatioActivity. onCreate also starts ad loading and a more-apps
 * request, and the isAdsDisabled preference hides the banner.
 */
package com.dorvinia.textro;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.ads.InterstitialAds;
import app.ads.MoreAppSuccessListener;
import app.ads.MoreAppErrorListener;
import app.premium.IntroDismissListener;
import app.premium.AppUtils;
import app.premium.engine.database.DatabaseHelperUtil;

import com.selvolor.editvideo.exit.ExitDialog;
import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.more.MAppUtils;
import com.selvolor.editvideo.query.UtilsAd;
import com.selvolor.editvideo.update.UADialog;
import com.dorvinia.textro.view.AutoFitEditText;
import com.videos.selvolor.R;

public class IntroTextActivity extends AppCompatActivity implements View.OnClickListener {

	public ImageButton doneButton;
	public ImageButton galleryButton, premiumButton;
	public AutoFitEditText quoteEditText;
	public TextView charCountText;
	public TextView hintText;
    public RelativeLayout adViewLayout;
    public TextView adLoadingText;
	public RelativeLayout mainLayout;
	/**
	 * Display width in pixels; it makes mainLayout square and serves as the unit for the edit text
	 * height.
	 */
	public float screenWidth;
	public SharedPreferences preferences;
    /**
     * permissionRequested turns true after the first permission result and adds a Settings button
     * to later permission dialogs; dataStored is read from the isDataStored preference at start.
     */
    public boolean permissionRequested = false, dataStored = false;

	/**
	 * True when launched with the forChangeText extra; Done and Back then return to the caller
	 * instead of showing the type dialog or the exit dialog.
	 */
	public boolean fromChangeText = false;
    /**
     * Id of the last clicked view, read after a permission result to resume the action the
     * permission check blocked.
     */
    public int lastClickedId;


	/**
	 * commit writes synchronously, so the value is stored before any following startActivity or
	 * finish.
	 */
	public final void saveQuotes(String quotes) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("quotes", quotes);

		editor.commit();
	}

	/**
	 * Registered in onCreate before the initial text is set, so restored or passed-in text also
	 * updates the hint, counter and height.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable text) {
			refreshHeight(IntroTextActivity.this);
		}

		public void beforeTextChanged(CharSequence text, int start, int count,
									  int after) {
			refreshHeight(IntroTextActivity.this);
		}

		public void onTextChanged(CharSequence text, int start, int count,
								  int after) {

			if (text.length() == 0) {
				hintText.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.GONE);
			}

			// The counter always shows length out of 80; the toast fires at 80 and on every later
			// change while the length stays at 80 or more, but longer text is not blocked here.
			charCountText.setText(text.length() + "/80");
			if (text.length() >= 80) {
				Toast.makeText(IntroTextActivity.this,getResources().getString(R.string.text_limit_msg), Toast.LENGTH_SHORT).show();
			}
			requestHeightUpdate();
		}
	};
	/**
	 * Request code shared by both targets of the video type dialog; a return with it restores the
	 * saved text.
	 */
	private static final int SECOND_ACTIVITY_RESULT_CODE = 8569;

	public FrameLayout adContainer;

	/**
	 * Static handle to the most recently created instance, set in onCreate and cleared in onDestroy.
	 */
	public static IntroTextActivity mainAppActivity;

	public static IntroTextActivity getMainAppActivity() {
		return mainAppActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request for an Update if you avail
        UADialog.showDialogUpdate(this);

        mainAppActivity = this;
        // Set Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ADJUST_RESIZE shrinks the window content when the keyboard opens, so the text field
        // stays in view.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_intro_text);

        UtilsAd.initBannerNormal(this);

        getSupportActionBar().hide();

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        dataStored = preferences.getBoolean("isDataStored", false);
        // Only the width is used; it sizes mainLayout and the edit text height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;


        adViewLayout = (RelativeLayout) findViewById(R.id.adView_layout);
        adLoadingText = (TextView) findViewById(R.id.adView_loading_text);

        // This loader supplies the request context, package name and account name, and both Volley
        // listeners report the more-apps response back to it.
        InterstitialAds appLovinAdLoader = new InterstitialAds(getApplicationContext(), getPackageName(),
                getResources().getString(R.string.dev_name));
        RequestQueue queue = Volley.newRequestQueue(appLovinAdLoader.context);
        String url = "http://ads.example/webservices/InHouseAds/MoreApps.php" +
                "?Package_Name=" + appLovinAdLoader.packageName + "&Account_Name=" + appLovinAdLoader.accountName;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new MoreAppSuccessListener(appLovinAdLoader),
                new MoreAppErrorListener(appLovinAdLoader));
        // The request runs asynchronously and regardless of the ads-disabled check below.
        queue.add(stringRequest);

        // The interstitial loads only when ads are not disabled; with no network the banner area
        // is hidden at once rather than waiting for a load failure.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            appLovinAdLoader.loadInterstitial();
            if(!AppUtils.isNetworkAvailable(this)) {
                adViewLayout.setVisibility(View.GONE);
            }
        }

        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        doneButton = (ImageButton) findViewById(R.id.button_done);
        galleryButton = (ImageButton) findViewById(R.id.button_gallery);
        premiumButton = (ImageButton) findViewById(R.id.btn_premium);

        charCountText = (TextView) findViewById(R.id.text_char_count);
        hintText = (TextView) findViewById(R.id.hint_txt);
        quoteEditText = (AutoFitEditText) findViewById(R.id.auto_fit_edit_text);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.edittext_font_name));
        hintText.setTypeface(tf);

        quoteEditText.setTypeface(tf);
        quoteEditText.setMinTextSize(10.0f);
        quoteEditText.setMaxTextSize(1000.0f);

        // Posted to the view's queue so the layout params exist when it runs; width and height are
        // both set to screenWidth, e.g. 1080x1080 on a screen 1080 pixels wide.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                mainLayout.getLayoutParams().width = (int) screenWidth;
                mainLayout.getLayoutParams().height = (int) screenWidth;
            }
        });

        doneButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        premiumButton.setOnClickListener(this);

        fromChangeText = getIntent().getBooleanExtra("forChangeText", false);
        quoteEditText.addTextChangedListener(textWatcher);

        if (fromChangeText) {
            galleryButton.setVisibility(View.GONE);
            quoteEditText.setText(getIntent().getStringExtra("text"));
            quoteEditText.setSelection(quoteEditText.getText().length());
            quoteEditText.setPressed(true);
            quoteEditText.setCursorVisible(true);
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.privacypolicy).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.header_text))
                    .setText(getResources().getString(R.string.edit_text));

        } else {
            // Outside change-text mode the last saved text is restored; a blank or whitespace-only
            // value leaves the field empty.
            String quotes = preferences.getString("quotes", "");
            if (quotes != null && !quotes.trim().isEmpty()) {
                quoteEditText.setText(quotes);
                quoteEditText.setSelection(quoteEditText.getText().length());
                quoteEditText.setPressed(true);
                quoteEditText.setCursorVisible(true);
            }
        }

        quoteEditText.setLongClickable(false);
        registerForContextMenu(quoteEditText);
        // Returning false from onCreateActionMode stops the system selection bar, leaving paste
        // and copy to the custom context menu built in onCreateContextMenu.
        quoteEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // no need to create a menu, so just return false
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // Covers start-up with no text, where the watcher never fired, so the counter shows 0/80
        // and the height is set.
        charCountText.setText(quoteEditText.getText().length() + "/80");
        requestHeightUpdate();

    }

    /**
     * Static form used by the TextWatcher; it only delegates to the instance method.
     */
    public static void refreshHeight(IntroTextActivity activity) {
        activity.requestHeightUpdate();
    }

    /**
     * The height is half the screen width for text of at most two lines and the full width beyond
     * that; e.g. on a 1080-pixel screen "a\nb" gives 540 and "a\nb\nc" gives 1080. Only newlines
     * count, not wrapping, and split drops trailing empty strings, so "a\n\n\n" counts as one
     * line.
     */
    public final void requestHeightUpdate() {

		final ViewGroup.LayoutParams params = quoteEditText
				.getLayoutParams();

		// Skips the resize when the view has no layout params.
		if (params == null) {
			return;
		}

		String s = quoteEditText.getText().toString();

		if (s != null) {

            if (s.split("\n").length <= 2) {
                params.height = (int) (screenWidth / 2.0f);
            } else {
                params.height = (int) (screenWidth);
            }

        }
	}

	/**
	 * Yes finishes the activity and then ends the process with System.exit(0); No only closes the
	 * dialog.
	 */
	public void showExitDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.exitalert_dialog);
		dialog.setCancelable(true);
		Resources resources = getResources();
		((TextView) dialog.findViewById(R.id.header_text)).setText(resources.getString(R.string.exit_title));
		((TextView) dialog.findViewById(R.id.msg)).setText(resources.getString(R.string.exit_warning));
		((TextView) dialog.findViewById(R.id.yes)).setText(resources.getString(R.string.yes));
		((TextView) dialog.findViewById(R.id.no)).setText(resources.getString(R.string.no));
		dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
				System.exit(0);
			}
		});
		dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Dim and animation are set on the window attributes before show, so they apply when the
		// dialog appears.
		dialog.getWindow().getAttributes().dimAmount = 0.8f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}

	/**
	 * Not cancelable, so the user must press OK, or Settings after an earlier request. OK asks for
	 * both storage permissions with request code 100, which onRequestPermissionsResult handles.
	 */
	public void showPermissionDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.permissionsdialog);
		dialog.setCancelable(false);
		Resources resources = getResources();
		((TextView) dialog.findViewById(R.id.permission_des)).setText(resources
				.getString(R.string.permission_des) + " " + resources.getString(R.string.app_name));
		((TextView) dialog.findViewById(R.id.permission_des1)).setText(resources
				.getString(R.string.permission_des1) + " " + resources.getString(R.string.app_name) + " " +
				resources.getString(R.string.permission_des2));

		((Button) dialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {

					// requestPermissions exists only from API 23; this dialog is opened only
					// inside the SDK_INT >= M checks in onClick.
					@RequiresApi(api = Build.VERSION_CODES.M)
					@Override
					public void onClick(View v) {
						requestPermissions(new String[]{
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE},
								100);
						dialog.dismiss();
					}
				});
		// After at least one permission result, a Settings button opens this app's details page,
		// where permissions can be granted by hand when the system prompt no longer appears.
		if (permissionRequested) {
			Button settings = ((Button) dialog.findViewById(R.id.settings));
			settings.setVisibility(View.VISIBLE);
			settings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
							.fromParts("package", getPackageName(), null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Request code 101 has no case in onActivityResult, so coming back from
					// Settings triggers nothing until Done or Gallery is pressed again.
					startActivityForResult(intent, 101);
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Both choices save the current untrimmed text and start the next screen with
	 * SECOND_ACTIVITY_RESULT_CODE; they differ only in the target activity.
	 */
	public final void showVideoTypeDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.dialog_video_type);
		dialog.setCancelable(true);
		dialog.findViewById(R.id.layout_create_intro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				String Quotes = quoteEditText.getText().toString();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("quotes", Quotes);
				editor.commit();
				Intent intent = new Intent(IntroTextActivity.this, VideoListActivity.class);
				intent.putExtra("text", Quotes);
				startActivityForResult(intent, SECOND_ACTIVITY_RESULT_CODE);
			}
		});
		// Fills the dialog's native banner slot before it is shown.
		onNativeBanner(dialog);

		dialog.findViewById(R.id.layout_create_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				String Quotes = quoteEditText.getText().toString();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("quotes", Quotes);
				editor.commit();
				Intent intent = new Intent(IntroTextActivity.this, SelectRatioActivity.class);
				intent.putExtra("text", Quotes);
				startActivityForResult(intent, SECOND_ACTIVITY_RESULT_CODE);
			}
		});
		dialog.getWindow().getAttributes().dimAmount = 0.8f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 9761 is the premium screen; after a successful return the banner is hidden
		// if ads are now disabled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 9761:
					if (preferences.getBoolean("isAdsDisabled", false)) {
						adViewLayout.setVisibility(View.GONE);
					}
					break;
			}
		}

            // This check sits outside the RESULT_OK test, so the saved text is restored after any
            // return from the next screens, including a cancel.
            if (requestCode == SECOND_ACTIVITY_RESULT_CODE) {
                String Quotes = preferences.getString("quotes", "");
                if (Quotes != null && !Quotes.trim().isEmpty()) {
                    quoteEditText.setText(Quotes);
                    quoteEditText.setPressed(true);
                    quoteEditText.setSelection(quoteEditText.getText().length());
                }
            }

	}

	@Override
	public void onBackPressed() {
		// In change-text mode Back returns to the caller; otherwise it shows the ExitDialog.
		if (fromChangeText) {
			super.onBackPressed();
		} else {
			IntroTextActivity.this.initExitApp();
		}
	}


	@Override
	public void onClick(View v) {

        // Stored before dispatch so onRequestPermissionsResult can resume the same action.
        lastClickedId = v.getId();

		switch (v.getId()) {
			case R.id.privacypolicy:

				String url = getResources().getString(R.string.privacy_policy_uri);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;

			case
					R.id.btn_back:
				finish();
				break;
            // Opens the premium screen with request code 9761, which onActivityResult checks.
            case R.id.btn_premium:
                Intent premiumAct = new Intent(this, PremiumActivity.class);
                startActivityForResult(premiumAct, 9761);
                break;

			case R.id.button_done:

				// Trimmed, so whitespace-only input counts as empty and shows the alert dialog
				// instead of continuing.
				String s=quoteEditText.getText().toString().trim();
				if(s.length()==0)
				{
					try {

						Dialog dialog1 = new Dialog(this,
								android.R.style.Theme_DeviceDefault_Dialog);
						dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog1.setCancelable(false);
						dialog1.setContentView(R.layout.dialog_report);

						TextView head = (TextView) dialog1.findViewById(R.id.text_header);
						TextView disc = (TextView) dialog1.findViewById(R.id.text_msg);

						head.setText(getResources().getString(R.string.alert));
						disc.setText(getResources().getString(R.string.alert_msg));

						TextView ok = (TextView) dialog1.findViewById(R.id.text_report);

						ok.setText(getResources().getString(R.string.ok));

						ok.setOnClickListener(new IntroDismissListener(IntroTextActivity.this,dialog1));
						dialog1.getWindow().getAttributes().dimAmount = 0.8f;
						dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
						dialog1.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				}

				// On API 23 and up, a missing read or write storage permission shows the
				// permission dialog and stops here.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							|| PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						showPermissionDialog();
						break;
					}
				}

				// In change-text mode the trimmed text is saved and sent back as the "text" extra
				// with RESULT_OK; no activity is started from this intent.
				if (fromChangeText) {
					SharedPreferences.Editor editor1 = preferences.edit();
					editor1.putString("quotes", s);
					editor1.commit();

					Intent returnIntent = new Intent(this, VideoListActivity.class);
					returnIntent.putExtra("text", s);

					setResult(RESULT_OK, returnIntent);

					finish();
				} else {
					showVideoTypeDialog();
				}

				break;
			// Gallery needs the same storage permissions and passes "way" = "intro" to
			// GalleryActivity.
			case R.id.button_gallery:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							|| PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						showPermissionDialog();
						break;
					}
				}

				Intent intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("way", "intro");
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		if (requestCode == 100) {
			permissionRequested = true;
			boolean permission = true;
			// Any denied entry fails the whole request; with an empty grantResults array the loop
			// does not run and permission stays true.
			for (int g : grantResults) {
				if (g != PackageManager.PERMISSION_GRANTED) {
					permission = false;
					break;
				}
			}
			// The blocked action resumes only when permission is granted and dataStored is false.
			// The preference is set here but the dataStored field is not, so later grants in this
			// same instance still resume the action; after a restart the saved flag skips it.
			if (permission && !dataStored) {
				SQLiteOpenHelper databaseHelper = DatabaseHelperUtil
						.getInstance(getApplicationContext());
				preferences.edit().putBoolean("isDataStored", true).commit();
				databaseHelper.close();

				if (fromChangeText) {
					String quotes = quoteEditText.getText().toString();
					saveQuotes(quotes);
					Intent returnIntent = new Intent(this, VideoListActivity.class);
					returnIntent.putExtra("text", quotes);

					setResult(RESULT_OK, returnIntent);

					finish();
				} else {
                    // lastClickedId decides what resumes: the gallery button opens
                    // GalleryActivity, and anything else, normally Done, shows the type dialog.
                    if (lastClickedId == R.id.button_gallery) {
                        Intent intent = new Intent(this, GalleryActivity.class);
                        intent.putExtra("way", "intro");
                        startActivity(intent);
                    } else {
                        showVideoTypeDialog();
                    }

				}

			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu  menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Both items use the view's id as the item id, so onContextItemSelected tells them apart
		// by title.
		menu.add(0, v.getId(), 0, getResources().getString(R.string.paste));
		menu.add(0, v.getId(), 0, getResources().getString(R.string.copy_all));

	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {

		String text;
		ClipboardManager clipboard;
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// Paste inserts the first clip item at the selection start by splitting the text, e.g.
		// "abcd" with the cursor at 2 and clip "X" becomes "abXcd". Any failure, such as an empty
		// clipboard or a clip without text, is caught and only logged.
		if(getResources().getString(R.string.paste).equals(item.getTitle())) {
			try {
				text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
				String currentText = quoteEditText.getText().toString();
				int position = quoteEditText.getSelectionStart();

				if(position == 0) {
					currentText = text + currentText;
					quoteEditText.setText(currentText);
				}
				else if(position >= currentText.length())
				{
					currentText = currentText + text;
					quoteEditText.setText(currentText);
				}
				else {
					String a = currentText.substring(0, position);
					String b = currentText.substring(position, currentText.length());
					a = a + text + b;
					quoteEditText.setText(a);
				}
				// The cursor moves to the end of the whole text, not to the end of the pasted
				// part.
				quoteEditText.setSelection(quoteEditText.getText().length());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if(getResources().getString(R.string.copy_all).equals(item.getTitle())){

			// Copy all trims first and copies nothing when the result is empty, but still reports
			// the item as handled.
			text =  quoteEditText.getText().toString().trim();
			if(text.length() == 0) {
				return true;
			}
			ClipData clip = ClipData.newPlainText("quotes", text);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
		}

        // Returns true for every item, including titles that match neither branch.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so a change to isAdsDisabled made while another screen was open
        // hides the banner here.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            adViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        mainAppActivity = null;
        super.onDestroy();
    }

    /**
     * Takes a View, the signature an XML onClick handler needs; opens the more-apps screen.
     */
    public void funcMA(View view) {
        MAppUtils.showMoreApp(this);
    }

    public void onNativeBanner(Dialog dialog) {
        // The container id is resolved from its resource name through FindViewID instead of a
        // generated R.id constant.
        FrameLayout ln_native_banner = (FrameLayout) dialog.findViewById(FindViewID.findViewId(this, "ln_native_banner"));
        UtilsAd.initNativeBanner(this, ln_native_banner);
    }

    public void initExitApp() {
        ExitDialog exitAppDialog = new ExitDialog(this);
        exitAppDialog.show();
    }

}
