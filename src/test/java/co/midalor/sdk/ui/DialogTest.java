/*
 * Shows the dialog fragments of ui.dialog and the SDK's progress display inside a FragmentActivity
 * that is rebuilt before each test, then answers them as a user would. show commits a fragment
 * under the tag "dialog" and turns the main looper so that the dialog exists and is showing. click
 * and back press a button or the Back key and then turn the looper again, so that posted handlers
 * have run before the assertions. Answers arrive either in Result objects, which wait on the
 * looper, or in the host's answers list.
 */
package co.midalor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.SdkTestBase;
import co.midalor.sdk.ui.dialog.AlertTwoButtonDialogFragment;
import co.midalor.sdk.ui.dialog.DatePickerFragment;
import co.midalor.sdk.ui.dialog.GGDialogWithEnterField;
import co.midalor.sdk.ui.dialog.MessageDialog;
import co.midalor.sdk.ui.dialog.ProgressBarFragmentDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialog fragments of ui.dialog, shown by an app's activity and answered by the user, and the
 * SDK's progress display.
 */
public class DialogTest extends SdkTestBase {

	/** An app's activity; it hears the two-button alert. */
	public static class Host extends FragmentActivity implements AlertTwoButtonDialogFragment.Listener {
		/**
		 * Holds one entry per alert button press, in press order: "yes" for positive, "no" for
		 * negative.
		 */
		final List<String> answers = new ArrayList<String>();

		@Override
		public void onPositiveButtonClick() {
			answers.add("yes");
		}

		@Override
		public void onNegativeButtonClick() {
			answers.add("no");
		}
	}

	private Host host;

	@Before
	public void startHost() {
		// setup() takes the activity through create, start and resume, so its fragment manager can
		// commit show transactions.
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	private static void idle() {
		// Fragment transactions and click handlers are queued on the main looper, so nothing they
		// do can be seen until this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog show(DialogFragment fragment) {
		// The commit is asynchronous; without the idle that follows, getDialog() would still be
		// null.
		fragment.show(host.getSupportFragmentManager(), "dialog");
		idle();
		assertTrue(fragment.getDialog().isShowing());
		return fragment.getDialog();
	}

	private static void click(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		idle();
	}

	private static void back(Dialog dialog) {
		// Both a down and an up event are sent, because a dialog acts on Back only when the up
		// follows a tracked down.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void twoButtonAlertAnswersTheActivityOnceShown() {
		// The arguments are title, message, negative label and positive label, which is why "Yes"
		// is expected on the positive button.
		AlertTwoButtonDialogFragment alert = AlertTwoButtonDialogFragment.newAlertDialog("Title", "Sure?", "No", "Yes");
		alert.show(host.getSupportFragmentManager());
		idle();
		// a second one is not stacked while the first is up
		AlertTwoButtonDialogFragment.newAlertDialog("Title", "Again?", "No", "Yes").show(host.getSupportFragmentManager());
		idle();
		// The latest dialog is still the first alert, which proves the second show call put
		// nothing on top of it.
		assertSame(alert.getDialog(), ShadowDialog.getLatestDialog());
		assertEquals("Yes", alert.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(alert.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("[yes]", host.answers.toString());
		// After the click the dialog may already be gone (null) or only hidden; either case counts
		// as closed.
		assertFalse(alert.getDialog() != null && alert.getDialog().isShowing());
	}

	@Test
	public void datePickerGivesThePickedDate() {
		Time start = new Time();
		// Time.set takes day, zero-based month and year, so this is 1 January 2000.
		start.set(1, 0, 2000);
		DatePickerFragment picker = DatePickerFragment.getInstance(start);
		final Result<Time> picked = new Result<Time>();
		picker.setCallback(new DatePickerFragment.DatePickerDialogCallback() {
			@Override
			public void setDate(Time time) {
				picked.set(time);
			}
		});
		DatePickerDialog dialog = (DatePickerDialog) show(picker);
		assertEquals(2000, dialog.getDatePicker().getYear());
		// Months are zero-based here too: 2001, 2, 3 is 3 March 2001, and the callback's Time
		// reports month 2 back.
		dialog.updateDate(2001, 2, 3);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Time time = picked.await();
		assertEquals(2001, time.year);
		assertEquals(2, time.month);
		assertEquals(3, time.monthDay);
	}

	@Test
	public void enterFieldGivesTheTextAndOnlyItsButtonsCloseIt() {
		GGDialogWithEnterField field = GGDialogWithEnterField.getInstance("Name", "Your name", "name", InputType.TYPE_CLASS_TEXT);
		final Result<String> entered = new Result<String>();
		field.setCallback(new GGDialogWithEnterField.InputDialogCallback() {
			@Override
			public void setNewValue(String value) {
				entered.set(value);
			}
		});
		Dialog dialog = show(field);
		// Back is ignored, so only the dialog's own buttons can close it.
		back(dialog);
		assertTrue(dialog.isShowing());
		editText(dialog.getWindow().getDecorView()).setText("Ann");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ann", entered.await());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Searches depth-first and returns the first EditText found, or null when the tree has none;
	 * any view that is not a ViewGroup stops the loop at once.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void messageDialogTellsItsListenerOnOk() {
		MessageDialog message = new MessageDialog("Note", "Saved");
		final Result<Boolean> dismissed = new Result<Boolean>();
		message.setDismissListener(new MessageDialog.OnMessageDialogDissmissListener() {
			@Override
			public void onDissmiss() {
				dismissed.set(true);
			}
		});
		Dialog dialog = show(message);
		assertEquals("Saved", shadowOf((AlertDialog) dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(dismissed.await());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressFragmentStaysUntilItsCallerDismissesIt() {
		ProgressBarFragmentDialog progress = ProgressBarFragmentDialog.getInstance("Wait", "Loading");
		ProgressDialog dialog = (ProgressDialog) show(progress);
		assertTrue(dialog.isIndeterminate());
		back(dialog);
		assertTrue(dialog.isShowing());
		// Only the caller's dismiss closes it, after Back has left it showing.
		progress.dismiss();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sdkProgressShowsOverTheCurrentActivityAndCancelsWithBack() {
		assertNull(startSdk());
		// onStart makes host the current activity, which is why the progress dialog is owned by
		// host.
		MidaLor.onStart(host);
		final Result<Boolean> cancelled = new Result<Boolean>();
		MidaLor.getProgress().show("Signing in", new RaveProgressDisplay.CancelHandler() {
			@Override
			public void onCancel() {
				// The handler dismisses the progress itself; the closed state checked afterwards
				// comes from this call.
				cancelled.set(true);
				MidaLor.getProgress().dismiss();
			}
		});
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(host, dialog.getOwnerActivity());
		back(dialog);
		assertTrue(cancelled.await());
		assertFalse(dialog.isShowing());

		// without a handler Back does nothing; the SDK dismisses it
		MidaLor.getProgress().show("Loading", null);
		idle();
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		back(dialog);
		assertTrue(dialog.isShowing());
		// Dismissing from the SDK takes effect at once; no looper turn is needed before the check.
		MidaLor.getProgress().dismiss();
		assertFalse(dialog.isShowing());
	}
}
