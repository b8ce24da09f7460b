/*
 * Drives MainActivity under Robolectric the way a user would. start and recreate refresh the
 * shared controller and activity fields, and every view helper reads from the current activity, so
 * start must come first. click, press and menu idle the main looper after acting, so dialogs and
 * posted work exist before the next assertion. The dialog helpers always act on the newest
 * AlertDialog. SharedPreferences written through prefs() are read by each later start, which lets
 * a test seed trial dates, keys and settings before the activity is built.
 */
package com.base.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Each job of MainActivity as a person does it: typing, clicks, dialogs and the toolbar's menu
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Reassigned by every start; recreate reuses it, so both fields always point at the live
	 * instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private static String res(int id) {
		// Expected texts and preference keys come from resources, so assertions follow the strings
		// the app itself uses.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static SharedPreferences prefs() {
		// Opens the same preferences file as MainActivity, under its APP_PREFERENCES name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static void trialStarted(int daysAgo) {
		// 24L keeps the product in long arithmetic: 31 days is 2,678,400,000 ms, which is more
		// than int can hold (2,147,483,647).
		Date date = new Date(System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000);
		// commit writes synchronously, so the next start already sees the trial start date stored
		// under errork1802.
		prefs().edit().putString(res(R.string.errork1802), new SimpleDateFormat("yyyy-MM-dd").format(date)).commit();
	}

	private void start() {
		// setup runs the activity through creation to a resumed, visible state.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void recreate() {
		// Rebuilds the activity through saved instance state, as a rotation does; the old instance
		// is gone, so the field must be read again.
		controller.recreate();
		activity = controller.get();
	}

	private <T extends View> T view(int id) {
		// The generic return casts at the call site; a wrong view type throws ClassCastException
		// there.
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void click(View view) {
		view.performClick();
		// Running queued main-looper messages makes dialogs and updates posted by the click
		// visible before asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		click(view(id));
	}

	/**
	 * An empty argument leaves that field empty, which the refusal test uses.
	 */
	private void calculate(String first, String month, String percent) {
		((EditText) view(R.id.firstmoney)).setText(first);
		((EditText) view(R.id.monthmoney)).setText(month);
		((EditText) view(R.id.percent)).setText(percent);
		click(R.id.btncalc);
	}

	private void menu(int id) {
		((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TableLayout table() {
		return view(R.id.tablecalculation);
	}

	private String cell(int row, int column) {
		// Each table child is a TableRow whose cells are TextViews or buttons, read as text.
		return text(((TableRow) table().getChildAt(row)).getChildAt(column));
	}

	private double total() {
		// Column 3 of the last row holds the final amount; by year that is row 60.
		return Double.parseDouble(cell(table().getChildCount() - 1, 3));
	}

	private Button creditButton(int period) {
		// Row 0 is the header, and each period takes two rows: row 2p-1 starts with its credit
		// button, row 2p holds its number. For example, period 1 maps to row 1 and period 3 to row
		// 5.
		return (Button) ((TableRow) table().getChildAt(2 * period - 1)).getChildAt(0);
	}

	private static AlertDialog dialog() {
		// Only the newest dialog is reachable, so helpers never touch one opened earlier.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void press(int button) {
		click(dialog().getButton(button));
	}

	private static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	//texts and enabled states of every row, with the results
	private List<String> screen() {
		List<String> all = new ArrayList<>();
		for (int i = 0; i < table().getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table().getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				// The " (off)" suffix makes two snapshots differ when only an enabled state
				// changed.
				all.add(text(row.getChildAt(j)) + (row.getChildAt(j).isEnabled() ? "" : " (off)"));
			}
		}
		// The result lines are appended, so a rotation must also restore them.
		all.add(text(R.id.strresultcalc));
		all.add(text(R.id.strexpensescalc));
		return all;
	}

	@Test
	public void startShowsTheTrialDaysLeft() {
		start();
		// With no stored start date the full 30 days show; a date 10 days back leaves 30 - 10 =
		// 20.
		assertEquals(res(R.string.app_name) + "\nTrial Version (30)", text(R.id.title_text));
		trialStarted(10);
		start();
		assertEquals(res(R.string.app_name) + "\nTrial Version (20)", text(R.id.title_text));
	}

	@Test
	public void calculatesByYear() {
		start();
		calculate("2000", "100", "10");
		// 1 header + 30 years × 2 rows = 61.
		assertEquals(61, table().getChildCount());
		for (int year = 1; year <= 30; year++) {
			assertEquals(3, ((TableRow) table().getChildAt(2 * year - 1)).getChildCount());
			assertEquals(String.valueOf(year), cell(2 * year, 0));
		}
		//2000 less the fee of 95 and the transfer: 0.5% and 10
		assertEquals("1885.0", cell(2, 1));
		// The result line is formatted with the last year's amount.
		assertEquals(String.format(res(R.string.resultcalctext), cell(60, 3)), text(R.id.strresultcalc));
		//2000 and 119 quarterly top-ups of 100
		assertEquals(String.format(res(R.string.expensescalctext), "13900.0"), text(R.id.strexpensescalc));
	}

	@Test
	public void topUpsFollowTheirPeriod() {
		start();
		click(R.id.radio_periodmonth);
		calculate("2000", "100", "10");
		// Monthly top-ups: 360 periods, 359 of them topped up, so 2000 + 35900 = 37900. By year:
		// 2000 + 29 × 100 = 4900.
		assertEquals(String.format(res(R.string.expensescalctext), "37900.0"), text(R.id.strexpensescalc));
		click(R.id.radio_periodyear);
		click(R.id.btncalc);
		assertEquals(String.format(res(R.string.expensescalctext), "4900.0"), text(R.id.strexpensescalc));
	}

	@Test
	public void calculatesByMonthAndBackByYear() {
		start();
		click(R.id.radio_showmonth);
		calculate("2000", "100", "10");
		// 1 header + 360 months × 2 rows = 721; the last period number sits in row 720.
		assertEquals(721, table().getChildCount());
		assertEquals(res(R.string.showmonthtext), text(R.id.tablecolumn1));
		assertEquals("360", cell(720, 0));
		click(R.id.radio_showyear);
		click(R.id.btncalc);
		assertEquals(61, table().getChildCount());
		assertEquals(res(R.string.showyeartext), text(R.id.tablecolumn1));
	}

	@Test
	public void yearlyPercentIsTheTwelfthRootOfAYear() {
		start();
		// 1.01^12 ≈ 1.12682503, so 12.682503% a year compounds like 1% a month; the 0.5 tolerance
		// absorbs rounding.
		calculate("2000", "100", "12.682503");
		double yearly = total();
		click(R.id.radio_month);
		calculate("2000", "100", "1");
		assertEquals(yearly, total(), 0.5);
	}

	@Test
	public void refusesASmallDepositAnEmptyPercentAndAnEndedTrial() {
		start();
		//1100 covers 10% of the contract and the fee, not the transfer
		calculate("1100", "0", "10");
		assertEquals(res(R.string.error1), message());
		// Only the header remains, so a refused run builds no rows.
		assertEquals(1, table().getChildCount());
		calculate("2000", "0", "");
		assertEquals(res(R.string.unknownerror), message());
		calculate("2000", "0", "10");
		// The same inputs with a percent now succeed, so an earlier refusal leaves no lasting
		// block.
		assertEquals(61, table().getChildCount());

		// 31 days exceeds the 30-day trial, so the title shows 0 left.
		trialStarted(31);
		start();
		assertTrue(text(R.id.title_text).endsWith("(0)"));
		calculate("2000", "0", "10");
		assertEquals(res(R.string.trialversionend), message());
		assertEquals(1, table().getChildCount());
		// The rebuilt instance still refuses, so the refusal does not depend on state kept by the
		// first instance.
		recreate();
		click(R.id.btncalc);
		assertEquals(res(R.string.trialversionend), message());
		assertEquals(1, table().getChildCount());
	}

	@Test
	public void creditOnARowLocksItsPeriodUntilReset() {
		// Stored before start so the activity reads it on creation; the rotation test uses the
		// same setup.
		prefs().edit().putBoolean(MainActivity.APP_PREFERENCES_AGIOCREDIT, false).commit();
		start();
		calculate("5000", "100", "10");
		String results = text(R.id.strresultcalc);
		Button take = creditButton(1);
		String label = text(take);
		// Column 2 of period 1's button row holds the credit amount that the dialog caption
		// quotes.
		String credit = cell(1, 2);
		assertTrue(take.isEnabled() && creditButton(2).isEnabled());

		click(take);
		assertEquals(String.format(res(R.string.creditperiodtext), credit, "60%", "7.6", "%"),
				text(dialog().findViewById(R.id.creditperiodcaption)));
		// A period of 2 disables period 2's button but leaves period 3's enabled, so the lock
		// covers the chosen row and the next one.
		type(R.id.creditperiodvalue, "2");
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotEquals(label, text(take));
		assertFalse(creditButton(2).isEnabled());
		assertTrue(creditButton(3).isEnabled());
		assertNotEquals(results, text(R.id.strresultcalc));

		// A second click on the same button undoes the credit, restoring the label, period 2's
		// button and the results.
		click(take);
		assertEquals(label, text(take));
		assertTrue(creditButton(2).isEnabled());
		assertEquals(results, text(R.id.strresultcalc));
	}

	@Test
	public void printShowsEveryRow() {
		start();
		calculate("2000", "100", "10");
		click(R.id.btnprint);
		// Robolectric records the HTML last loaded into the print dialog's WebView.
		String html = shadowOf((WebView) dialog().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// Stepping by 2 visits the header and each period-number row, skipping the button rows.
		for (int i = 0; i < table().getChildCount(); i += 2) {
			assertTrue(html.contains("<tr><td>" + cell(i, 0) + "</td><td>" + cell(i, 1) + "</td><td>" + cell(i, 2)
					+ "</td><td>" + cell(i, 3) + "</td></tr>"));
		}
		// split yields one piece more than there are <tr> tags, so 31 counts the header plus 30
		// years; button rows are not printed.
		assertEquals(31, html.split("<tr>").length - 1);
	}

	@Test
	public void settingsChangeTheNextCalculationOnOkOnly() {
		start();
		menu(R.id.action_settings);
		// 95 is the default fee behind the 1885 result above.
		assertEquals("95", text(dialog().findViewById(R.id.automoney)));
		type(R.id.automoney, "200");
		press(AlertDialog.BUTTON_NEGATIVE);
		calculate("2000", "0", "10");
		// Cancel dropped the typed 200, so the fee is still 95.
		assertEquals("1885.0", cell(2, 1));

		menu(R.id.action_settings);
		assertEquals("95", text(dialog().findViewById(R.id.automoney)));
		type(R.id.automoney, "200");
		((CheckBox) dialog().findViewById(R.id.swiftsend)).setChecked(false);
		// With swiftsend unchecked the transfer is dropped as well: 2000 - 200 = 1800.
		press(AlertDialog.BUTTON_POSITIVE);
		// The inputs typed before are still in place, so the button alone recalculates.
		click(R.id.btncalc);
		assertEquals("1800.0", cell(2, 1));
	}

	@Test
	public void feedbackSendsAMailToTheAuthor() {
		start();
		menu(R.id.action_backcall);
		assertEquals(res(R.string.errormylo), text(dialog().findViewById(R.id.editTextTo)));
		type(R.id.textSubject, "Тема");
		type(R.id.textMessage, "Текст");
		click(dialog().findViewById(R.id.buttonSend));
		// Robolectric records started intents instead of launching them; the chooser wraps the
		// ACTION_SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[]{res(R.string.errormylo)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Тема", send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals("Текст", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void activationKeepsTheTrialOnAWrongKey() {
		// Seeds a device id and a stored key under resource-named keys; with these values start
		// shows the errorkey dialog at once.
		prefs().edit().putString(res(R.string.errork1803), "device-1")
				.putString(res(R.string.errork1801), "AAAAAAAAAAAAAAAAAAAAAA==").commit();
		start();
		assertEquals(res(R.string.errorkey), message());
		menu(R.id.action_enterkey);
		TextView device = dialog().findViewById(R.id.backcall_input_enterkey);
		EditText key = dialog().findViewById(R.id.backcall_input_enterkey1);
		assertEquals("device-1", text(device));
		// Pasting before anything has been copied leaves the device field as it was.
		click(dialog().findViewById(R.id.btnpastekey));
		assertEquals("device-1", text(device));

		// Generating replaces the shown id and stores it under errork1803.
		click(dialog().findViewById(R.id.btnggenkey));
		String generated = text(device);
		assertNotEquals("device-1", generated);
		assertEquals(generated, prefs().getString(res(R.string.errork1803), null));
		click(dialog().findViewById(R.id.btncopykey));
		// Clearing first proves that the paste, not the earlier text, fills the key field.
		key.setText("");
		click(dialog().findViewById(R.id.btnpaste));
		assertEquals(generated, text(key));

		// Confirming a key equal to the generated id fails: errorkey again, the trial still shows
		// 30 days and the enter-key item stays visible.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(res(R.string.errorkey), message());
		assertTrue(text(R.id.title_text).endsWith("(30)"));
		assertTrue(((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.action_enterkey).isVisible());
	}

	@Test
	public void restartBringsBackInputsRadiosAndSettings() {
		start();
		((EditText) view(R.id.firstmoney)).setText("3000");
		((EditText) view(R.id.monthmoney)).setText("50");
		((EditText) view(R.id.percent)).setText("8");
		// The order matches the groups below, so index i pairs each button with its group.
		int[] radios = {R.id.radio_30000, R.id.radio_periodyear, R.id.radio_month, R.id.radio_showmonth};
		for (int radio : radios) click(radio);
		menu(R.id.action_settings);
		type(R.id.automoney, "120");
		((CheckBox) dialog().findViewById(R.id.credit)).setChecked(false);
		press(AlertDialog.BUTTON_POSITIVE);
		// A full teardown passes no saved instance state, so the next start must restore
		// everything from preferences.
		controller.pause().stop().destroy();

		start();
		assertEquals("3000", text(R.id.firstmoney));
		assertEquals("50", text(R.id.monthmoney));
		assertEquals("8", text(R.id.percent));
		int[] groups = {R.id.rgcontractsize, R.id.rgperiodtype, R.id.rgpercenttype, R.id.rgshowtype};
		for (int i = 0; i < groups.length; i++) {
			assertEquals(radios[i], ((RadioGroup) view(groups[i])).getCheckedRadioButtonId());
		}
		menu(R.id.action_settings);
		assertEquals("120", text(dialog().findViewById(R.id.automoney)));
		assertFalse(((CheckBox) dialog().findViewById(R.id.credit)).isChecked());
	}

	@Test
	public void rotationKeepsTheTableAndItsCredits() {
		prefs().edit().putBoolean(MainActivity.APP_PREFERENCES_AGIOCREDIT, false).commit();
		start();
		calculate("5000", "100", "10");
		click(creditButton(1));
		type(R.id.creditperiodvalue, "2");
		press(AlertDialog.BUTTON_POSITIVE);
		// The snapshot includes the credit lock, which shows as disabled buttons.
		List<String> before = screen();
		recreate();
		assertEquals(before, screen());
		// After rotation the restored button still undoes its credit and re-enables period 2.
		click(creditButton(1));
		assertTrue(creditButton(2).isEnabled());

		//by month, and 60% of this deposit stays under 600: no row offers credit, every credit field is empty
		start();
		click(R.id.radio_showmonth);
		calculate("1200", "0", "0");
		before = screen();
		recreate();
		// The empty credit cells and disabled buttons must also survive rotation.
		assertEquals(before, screen());
	}
}
