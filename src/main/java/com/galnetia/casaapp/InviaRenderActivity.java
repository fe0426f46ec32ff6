/*
 * Collects surname, name, phone, email and a photo from a form, checks them, and builds an
 * ACTION_SEND_MULTIPLE email intent that carries the photo as a content URI. The photo's absolute
 * path goes onto a stack, and each popped path gets its own MediaScannerConnection.
 * onScanCompleted posts back through mHandler to record the URI and pop the next path. When the
 * number of collected URIs reaches the expected count, it dismisses the progress dialog and opens
 * a chooser. The scan steps share mIntent, mAbsPath, mMsc, mContentUris, the stack and the
 * expected count. Other handlers close the screen, clear the form after confirmation, or forward
 * activity results to the Photo view.
 */
package com.galnetia.casaapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnetia.casaapp.components.Photo;
import com.galnetia.casaapp.utils.CommonFunctions;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

public class InviaRenderActivity extends Activity implements
MediaScannerConnection.MediaScannerConnectionClient{
	CommonFunctions cf = new CommonFunctions();
	/**
	 * Built during construction on the main thread, so Runnables posted to it from the scanner
	 * callback run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Number of URIs that must arrive before the intent is sent; InviaEmail sets it to the number
	 * of paths it collected.
	 */
	private int mNumberExpectedConvertedUris = 0;
	private ProgressDialog mProgressDialog = null;
	private Intent mIntent = null;
	private MediaScannerConnection mMsc = null;
	/**
	 * Path for the connection in flight; onMediaScannerConnected reads it, so only one path is
	 * scanned at a time.
	 */
	private String mAbsPath = null;
	private ArrayList<Uri> mContentUris = new ArrayList<Uri>();
	/**
	 * Paths still waiting for a scan; each completed scan pops the next one, so the scans run one
	 * after another.
	 */
	private Stack<String> mContentUrisStack = new Stack<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invia_render);
		// Kept in phg for InviaEmail and onActivityResult.
		this.phg=(Photo) findViewById(R.id.PhotoSingle);
		Typeface fontstandard = Typeface.createFromAsset(getAssets(),
				"fonts/PlayBold.ttf");
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(fontstandard);
		Button BTNBack = (Button) findViewById(R.id.BTNBack);
		BTNBack.setTypeface(fontstandard);
		// Tablet and phone layouts contain different label views, so each branch styles only the
		// views its layout has.
		if (CommonFunctions.isTablet(this)) {
			TextView lblMandatory = (TextView) findViewById(R.id.lblMandatory);
			lblMandatory.setTypeface(fontstandard);
			TextView lblSurname = (TextView) findViewById(R.id.lblSurname);
			lblSurname.setTypeface(fontstandard);
			TextView lblName = (TextView) findViewById(R.id.lblName);
			lblName.setTypeface(fontstandard);
			TextView lblEmail = (TextView) findViewById(R.id.lblEmail);
			lblEmail.setTypeface(fontstandard);
			TextView lblPhone = (TextView) findViewById(R.id.lblPhone);
			lblPhone.setTypeface(fontstandard);			
		} else {
			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
			txtHeader.setTypeface(fontstandard);
			TextView lblObbligatorio = (TextView) findViewById(R.id.lblObbligatorio);
			lblObbligatorio.setTypeface(fontstandard);
		}
		Button btnInviaEmail = (Button) findViewById(R.id.btnInviaEmail);
		btnInviaEmail.setTypeface(fontstandard);
		// Focus goes to the send button so the form opens without a text field focused.
		btnInviaEmail.setFocusable(true);
		btnInviaEmail.setFocusableInTouchMode(true);
		btnInviaEmail.requestFocus();
		
	}

	
	public void closeWindow(View vi) {
		finish();
	}
	
	public void TornaIndietro(View view) {
		finish();
	}
	
	/**
	 * Only the positive button clears the four fields and the photo; dismissing the dialog leaves
	 * everything as it was.
	 */
	public void CancellaCampi(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(getResources().getString(R.string.emptyfields_title));

		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(R.string.emptyfields_message));

	 
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			EditText txtCognome = (EditText) findViewById(R.id.txtCognome);;
			EditText txtNome = (EditText) findViewById(R.id.txtNome);
			EditText txtTel = (EditText) findViewById(R.id.txtTel);
			EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
			Photo PhotoSingle = (Photo) findViewById(R.id.PhotoSingle);
			txtCognome.setText("");
			txtNome.setText("");
			txtTel.setText("");
			txtEmail.setText("");
			PhotoSingle.erasePhoto();
		}
		});
		 
	 
		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Checks run in order: all four fields non-empty and a photo present, then the email pattern,
	 * and only then is the intent built.
	 */
	public void InviaEmail(View view) {
		Drawable photo = this.phg.getPhoto();
		if(((EditText) findViewById(R.id.txtCognome)).getText().toString().equals("")||
			((EditText) findViewById(R.id.txtNome)).getText().toString().equals("")||
			((EditText) findViewById(R.id.txtTel)).getText().toString().equals("")||
			((EditText) findViewById(R.id.txtEmail)).getText().toString().equals("")||photo==null) {

			CommonFunctions.showDialog(getResources().getString(R.string.alertCampiObbligatori),this,
					getResources().getString(R.string.warning));	
		} else {
		
			if (!Patterns.EMAIL_ADDRESS.matcher(((EditText) findViewById(R.id.txtEmail)).getText().toString()).matches()) {
				CommonFunctions.showDialog(getResources().getString(R.string.alertEmailNoValid),this,
						getResources().getString(R.string.warning));
			} else {
				// SEND_MULTIPLE is used so EXTRA_STREAM can later carry a list of URIs rather than
				// a single one.
				mIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				mIntent.setType("text/plain");
				String mail_to = getResources().getString(R.string.destinatarioEmailRender);
		        mIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail_to});
		        mIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.OggettoRenderdEmail));
		        // The body has three lines, "label: surname name", "tel label: phone" and "label:
		        // email", followed by a blank line.
		        String textMessage =  getResources().getString(R.string.textEmailMessage1Render) + ": ";
		        textMessage += ((EditText) findViewById(R.id.txtCognome)).getText().toString() + " ";
		        textMessage += ((EditText) findViewById(R.id.txtNome)).getText().toString() + "\n";
		        textMessage += getResources().getString(R.string.text_tel)+ ": ";
		        textMessage += ((EditText) findViewById(R.id.txtTel)).getText().toString() + "\n";
		        textMessage += getResources().getString(R.string.textEmailMessage3)+ ": ";
		        textMessage += ((EditText) findViewById(R.id.txtEmail)).getText().toString() +  "\n\n";
		        
		        
		        mIntent.putExtra(android.content.Intent.EXTRA_TEXT, textMessage);
				// Lets the receiving app read the attachment URIs granted with this intent.
				mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				// Start preparation of content URIs from absolute paths
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setTitle("Preparazione mail");
				mProgressDialog.setMessage("Attendere prego...");
				mProgressDialog.show();

				// Get content URIs from absolute paths
				Vector uris = new Vector();

				// Only the photo path is queued, and only if it is non-empty, so the expected
				// count is 0 or 1.
				if (!phg.getPathPhoto().equals(""))
					uris.add(phg.getPathPhoto());

				// The count is set and the list cleared before scanning starts, so URIs from an
				// earlier send are not counted.
				mNumberExpectedConvertedUris = uris.size();
				mContentUris.clear();

				if (uris.size() > 0) {
					convertAbsPathToContentUri(uris);
				}
			}
		}
	}
	/**
	 * Pushes every path but pops only one; the rest are popped one at a time from onScanCompleted.
	 * Because a stack is used, the last path is scanned first.
	 */
	private void convertAbsPathToContentUri(Vector absPaths) {
		for (int i = 0; i < absPaths.size(); i++) {
			String absPath = absPaths.get(i).toString();
			mContentUrisStack.push(absPath);
		}

		if (!mContentUrisStack.empty()) {
			convertAbsPathToContentUri(mContentUrisStack.pop());
		}
	}

	/**
	 * Opens a new connection for each path; connect is asynchronous, and the scan starts in
	 * onMediaScannerConnected.
	 */
	private void convertAbsPathToContentUri(String absPath) {
		mAbsPath = absPath;
		mMsc = new MediaScannerConnection(getApplicationContext(), this);
		mMsc.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		mMsc.scanFile(mAbsPath, null);
	}

	@Override
	public void onScanCompleted(String path, final Uri uri) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (mContentUris) {
					mContentUris.add(uri);
				}

				// The next pop is posted separately, so the next scan starts only after this
				// Runnable has finished its count check.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!mContentUrisStack.empty()) {
							convertAbsPathToContentUri(mContentUrisStack.pop());
						}
					}
				});

				// Example: with one photo the expected count is 1, so the first URI makes the size
				// 1 and the chooser opens.
				if (mContentUris.size() == mNumberExpectedConvertedUris) {
					// Done with all files -> Send intent
					mProgressDialog.dismiss();

					mIntent.putExtra(Intent.EXTRA_STREAM, mContentUris);
					startActivity(Intent.createChooser(mIntent, "Invio Mail"));
				}
			}
		});

		// Disconnects right after posting; the posted work does not use the connection.
		mMsc.disconnect();
	}
	
	/**
	 * Queries the MediaStore DATA column for the given content URI and returns the value from the
	 * first row; managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String convertContentToAbsolutePath(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent)
	{
	    super.onActivityResult(requestCode, resultcode, intent);
	    // After base handling, every result is passed on to the Photo view.
	    phg.onActivityResult(requestCode, resultcode, intent);
	}
	
	Photo phg;
}
