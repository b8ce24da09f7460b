/*
 * Runs a month-by-month projection of an account balance over 360 months and shows it as a table
 * of year or month rows, each row preceded by a row with a button and an amount field for
 * borrowing against the balance. calculation() reads the form and the settings strings, rebuilds
 * or reuses the rows of the shared table tltable, and keeps the borrowing state of each row in
 * fdatacredit. The click handlers from setlistenercredit change that state and then call
 * calculation() again. onCreate restores saved settings and runs either a stored-key check or a
 * 30-day trial countdown, and onDestroy writes the settings back. onSaveInstanceState and
 * onRestoreInstanceState flatten the table and rebuild it across recreation, formprint renders the
 * data rows as HTML, and formenterkey lets the user enter a key and check it.
 */
package com.base.myapplication;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.SecretKey;

public class MainActivity extends AppCompatActivity {
	/**
	 * Keys into the preferences file named by APP_PREFERENCES. onCreate reads each key only when a
	 * value is present, and onDestroy writes all of them back, so a new key needs handling in both
	 * places.
	 */
	public static final String APP_PREFERENCES = "settings";
	public static final String APP_PREFERENCES_AUTOMONEY = "automoney";
	public static final String APP_PREFERENCES_SIZECONTRACT = "sizecontract";
	public static final String APP_PREFERENCES_FIRSTMONEY = "firstmoney";
	public static final String APP_PREFERENCES_MONTHMONEY = "monthmoney";
	public static final String APP_PREFERENCES_PERCENTTYPE = "percenttype";
	public static final String APP_PREFERENCES_PERIODTYPE = "periodtype";
	public static final String APP_PREFERENCES_PERCENT = "percent";
	public static final String APP_PREFERENCES_COMISSION = "comission";
	public static final String APP_PREFERENCES_TECHSUPPORT = "techsupport";
	public static final String APP_PREFERENCES_SHOWRESULT = "showresult";
	public static final String APP_PREFERENCES_AGIOCREDIT = "agiocredit";
	public static final String APP_PREFERENCES_AGIOPERCENT = "agiopercent";
	public static final String APP_PREFERENCES_USERPERCENT = "userpercent";
	public static final String APP_PREFERENCES_SWIFTSEND = "swiftsend";
	public static final String APP_PREFERENCES_SWIFTSENDVALUE = "swiftsendvalue";

	/**
	 * Static, so it always holds the table from the latest onCreate. Child 0 is the header row,
	 * and after it rows come in pairs per period: child index-1 is the borrowing row (button,
	 * label, amount field) and child index is the data row (period, deposit, profit, total), with
	 * index = 2, 4, 6 and so on. A complete table therefore has fdatacredit.length * 2 + 1
	 * children.
	 */
	public static TableLayout tltable = null;

	private SharedPreferences mSettings;

	/**
	 * Checked id of the year/month display group. It is captured at the start of calculation() and
	 * read later by the borrowing dialog to turn a term in years into a number of table rows.
	 */
	private int checkedrbshow;

	/**
	 * Settings edited in the settings dialog and saved as strings. calculation() parses them on
	 * every run and keeps its built-in values when a parse fails.
	 */
	private String strautomoney = "95";
	private String strcomission = "20";
	private String strtechsupport = "0.083";
	private boolean boolagiocredit = true;
	private String stragiopercent = "6.5";

	private String struserpercent = "7.6";
	private boolean boolswiftsend = true;
	private String strswiftsend = "10";

	//диалог
	final Context context = this;

	//кредитный период в годах, по умолчанию 10
	private int creditperiod = 10;

	//формат даты начала trial
	private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 1000*60*60*24 = 86,400,000 milliseconds. The int product fits before it is widened to long,
	 * so it does not overflow.
	 */
	private final long ONE_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Static, so the title, result and expenses texts outlive the activity instance. onCreate
	 * rebuilds them only when there is no saved state; otherwise it shows the values left by the
	 * previous instance.
	 */
	static private String ftitle = "";
	final private char quoteChar = '\"'; //кавычки
	static private String fitogomoney = "";
	static private String fvlogeniamoney = "";
	/**
	 * Set when the trial has run out. The calculate button then shows a warning instead of running
	 * calculation(), and the flag is carried across recreation through the saved bundle.
	 */
	private boolean fExpired = false;
	/**
	 * Cleared once a key checks out, in onCreate or formenterkey. onCreateOptionsMenu then hides
	 * the enter-key item.
	 */
	private boolean fenterkey = true;

	private classsqrtn objectclasssqrtn = new classsqrtn();
	/**
	 * One decimal place. Every amount is formatted with Locale.ROOT, so the separator is always a
	 * dot and the amount fields can be parsed back with Float.parseFloat.
	 */
	static private String fformatdigital = "%.1f";
	/**
	 * Number of months simulated. Year view keeps fcntmonth / 12 = 30 borrowing slots and month
	 * view keeps 360.
	 */
	private static int fcntmonth = 360;

	//дополнительные функции
	public void showmessage(String string, String strshowmessage) {
		// The dialog cannot be cancelled, so the single button, which only dismisses it, is the
		// only way to close it.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(string)
				.setMessage(strshowmessage)
				.setCancelable(false)
				.setNegativeButton(getString(R.string.messageok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = dlg.create();
		alert.show();
	}

	//конвертирует массив строк в одну строку всех значений
	private String convertToString(ArrayList<String> stringList) {
		// The separator is placed before every element except the first, so ["a","","b"] gives
		// "a;;b". An empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		String strSeparator = "";

		for (String aStringList : stringList) {
			sb.append(strSeparator).append(aStringList);
			strSeparator = ";";
		}

		return sb.toString();
	}

	/**
	 * Borrowing state per period, indexed by button id / 2 - 1; the comment inside
	 * setlistenercredit lists the four values. It stays null until the first calculation, which
	 * sizes it for the display mode.
	 */
	int[] fdatacredit = null; //признак использования кредита на определенном участке
	/**
	 * Input values used by the previous calculation(). Each run compares every new value with its
	 * field here and sets fupdatecredit when any of them differs, so the suggested borrowing
	 * amounts are refreshed only after an input has changed.
	 */
	int flastautomoney = 0;
	double flastcommision = 20;
	float flasttechsupport = 0.00083f;
	int flastcontractsize = 0;
	double flastswiftsend = 0.0d;

	double flastmonthmoney = 0.0d;
	double flastpercent = 0.0d;
	int flastperiod = 3;
	double flastagiopercent = 0.0d;
	double flastuserpercent = 0.006333333333333333d;
	double flastfirstmoney = 0.0d;
	/**
	 * When true, calculation() recomputes the borrowing amount suggested in each row. It starts
	 * true so the first run fills those amounts in, and it is cleared after each run that finishes
	 * without an exception.
	 */
	boolean fupdatecredit = true;
	/**
	 * Id of the button whose borrowing was just taken, so that calculation() keeps the amount the
	 * user typed in that row. -1 means no row is exempt; combined with fupdatecredit, it makes
	 * calculation() reset every non-zero state to 0.
	 */
	int fupdatecreditindex = -1;

	//меняет функцию кредита
	void setlistenercredit(final Button btncredit) {
		btncredit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Button btncredit = (Button) view;

				/*
				     отключаем все кнопки кредита начиная со следующего, где рассчитывается кредит
				     начиная с текущего и опередкой отключаем кнопку текущую и последующие
				     значение кредита можно редактировать
				      fdatacredit[index] = 0 - кредит можно взять
				      fdatacredit[index] = 1 - использует кредит
				      fdatacredit[index] = 2 - кнопка отключена на срок взятого кредита
				      fdatacredit[index] = 3 - кредит больше не возможен
				 */

				int index = btncredit.getId();
				// The button id is its pair index, so index - 1 is its borrowing row and index / 2
				// - 1 is its slot. Buttons in states 2 and 3 are disabled, so a non-zero state
				// here means state 1: the click cancels the borrowing and unlocks this row.
				if (fdatacredit[(index / 2 - 1)] != 0) {
					fdatacredit[(index / 2 - 1)] = 0;
					btncredit.setText("\u0432\u0437\u044f\u0442\u044c");
					btncredit.setTextColor(getResources().getColor(R.color.colorcreditoff));

					TableRow tableRowedittext = (TableRow) tltable.getChildAt(index - 1);
					EditText edcredit = (EditText) tableRowedittext.getChildAt(2);
					edcredit.setEnabled(true);
					edcredit.setTextColor(getResources().getColor(R.color.colorPrimary));

					TextView textView = (TextView) tableRowedittext.getChildAt(1);
					textView.setTextColor(getResources().getColor(R.color.colorPrimary));

					//ищем все кнопки, на которые возможно был установлен <состояние-2>
					int cntall = tltable.getChildCount();
					// Walks the following pairs while they are in state 2, which are the rows
					// locked by this borrowing's term, and unlocks them. The first row in any
					// other state ends the walk.
					for (int i = index + 2; i < cntall; i += 2) {
						if (fdatacredit[i / 2 - 1] == 2) {
							fdatacredit[i / 2 - 1] = 0;
							tableRowedittext = (TableRow) tltable.getChildAt(i - 1);
							Button btncreditsetcontinue = (Button) tableRowedittext.getChildAt(0);
							btncreditsetcontinue.setTextColor(getResources().getColor(R.color.colorcreditoff));
							btncreditsetcontinue.setEnabled(true);
							edcredit = (EditText) tableRowedittext.getChildAt(2);
							edcredit.setEnabled(true);
							edcredit.setTextColor(getResources().getColor(R.color.colorPrimary));
							textView = (TextView) tableRowedittext.getChildAt(1);
							textView.setTextColor(getResources().getColor(R.color.colorPrimary));

						} else {
							break;
						}
					}
					// With fupdatecredit set and the index at -1, calculation() resets every
					// non-zero borrowing state to 0, so cancelling one borrowing also cancels any
					// others.
					fupdatecredit = true;
					fupdatecreditindex = -1;
					calculation();
				} else {
					///причесываем все значения числа
					float fvlogeniafirst = 0.0f;
					TableRow tableRowedittext = (TableRow) tltable.getChildAt(index - 1);
					EditText edcredit = (EditText) tableRowedittext.getChildAt(2);
					String strfirst;
					strfirst = String.valueOf(edcredit.getText());

					// The text is first parsed as typed. If that yields zero, including after a
					// failed parse, commas are turned into dots and it is parsed again, so
					// "1500,5" reads as 1500.5.
					try {
						fvlogeniafirst = Float.parseFloat(strfirst);
					} catch (Exception e) {
					}
					if (fvlogeniafirst == 0.0f) {
						strfirst = strfirst.replaceAll(",", ".");
						try {
							fvlogeniafirst = Float.parseFloat(strfirst);
						} catch (Exception e) {
							fvlogeniafirst = 0.0f;
						}
					}

					// A zero or unparsable amount opens no dialog and changes nothing.
					if (fvlogeniafirst > 0.0f) {
						//выбираем кредитный период
						LayoutInflater li = LayoutInflater.from(context);
						View promptsView = li.inflate(R.layout.creditperiod, null);
						AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);

						mDialogBuilder.setView(promptsView);
						final TextView tvcreditperiodcaption = promptsView.findViewById(R.id.creditperiodcaption);
						// The caption receives the entered amount, the literal "60%" and the
						// user's rate setting.
						tvcreditperiodcaption.setText(String.format(getString(R.string.creditperiodtext), edcredit.getText(), "60%", struserpercent, "%"));

						final EditText creditperiodvalue = promptsView.findViewById(R.id.creditperiodvalue);
						creditperiodvalue.setText(String.valueOf(creditperiod)); //последнее используемое значение
						mDialogBuilder
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Set to 1 first, so a non-numeric entry gives a
												// one-year term. The field keeps the value to
												// prefill the next dialog.
												creditperiod = 1;
												try {
													creditperiod = Integer.parseInt(String.valueOf(creditperiodvalue.getText()));
												} catch (Exception e) {
												} //могли что-то напечатать

												int index = btncredit.getId();
												// Marks this row as borrowing and locks its amount
												// field, so calculation() uses the amount as typed.
												fdatacredit[(index / 2 - 1)] = 1;
												btncredit.setTextColor(getResources().getColor(R.color.colorcrediton));
												btncredit.setText("\u0441\u0431\u0440\u043e\u0441");
												TableRow tableRowedittext = (TableRow) tltable.getChildAt(index - 1);
												EditText edcredit = (EditText) tableRowedittext.getChildAt(2);
												edcredit.setEnabled(false);
												edcredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));

												TextView textView = (TextView) tableRowedittext.getChildAt(1);
												textView.setTextColor(getResources().getColor(R.color.colorcreditcontinue));

												int cntall = tltable.getChildCount();
												// Bounds the walk over following rows, first by the
												// table size and then by the term, at two children
												// per row. In year view, index 4 with a 3-year term
												// gives a bound of 4 + 6 = 10, so rows 6 and 8 are
												// locked and, with this row, cover three years. In
												// month view a one-year term gives 4 + 24 = 28,
												// which locks 11 more rows.
												cntall = Math.min(cntall, fdatacredit.length * 2) + 2; //любое количество кнопок

												if (checkedrbshow == R.id.radio_showmonth) {
													cntall = Math.min(cntall, creditperiod * 24 + index); //срок кредита в годах, 12 месяцев по 2 строки
												} else {
													cntall = Math.min(cntall, creditperiod * 2 + index); //срок кредита в годах
												}

												for (int i = index + 2; i < cntall; i += 2) {
													// Only free rows become state 2. The walk stops at
													// the first row that is already borrowing, locked or
													// unavailable.
													if (fdatacredit[i / 2 - 1] == 0) {
														tableRowedittext = (TableRow) tltable.getChildAt(i - 1);
														Button btncreditsetcontinue = (Button) tableRowedittext.getChildAt(0);
														btncreditsetcontinue.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
														btncreditsetcontinue.setEnabled(false);

														edcredit = (EditText) tableRowedittext.getChildAt(2);
														edcredit.setEnabled(false);
														edcredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
														textView = (TextView) tableRowedittext.getChildAt(1);
														textView.setTextColor(getResources().getColor(R.color.colorcreditcontinue));

														fdatacredit[i / 2 - 1] = 2;
													} else {
														break;
													}
												}
												fupdatecredit = true;
												// Passing this index tells calculation() to keep the
												// amount just entered in this row instead of
												// overwriting it with a fresh 60% suggestion.
												fupdatecreditindex = index;
												calculation();
											}
										})
								.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

						//создаем AlertDialog
						AlertDialog alertcrperiod = mDialogBuilder.create();
						//отображаем диалоговое окно
						alertcrperiod.show();

					}
				}
			}
		});
	}

	//инициализация активити
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Bound again on every creation. The static field then points at this layout's table,
		// which holds only its header until calculation() or onRestoreInstanceState adds rows.
		tltable = findViewById(R.id.tablecalculation); //таблица для печати расчетов по периодам

		String strkeferror1 = getString(R.string.errork731);
		String strkeferror2 = "";
		boolean fkeyright = false;
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

		// The key check and the trial countdown run only on a fresh start. After recreation, the
		// static title and fExpired, restored from the bundle, carry the result.
		if (savedInstanceState == null) {
			fitogomoney = String.format(getString(R.string.resultcalctext), "");
			fvlogeniamoney = String.format(getString(R.string.expensescalctext), "");
			ftitle = getString(R.string.app_name);

			strkeferror2 = getString(R.string.errork701);
			String encryptstring = mSettings.getString(getString(R.string.errork1801), null);
			//проверка сохраненного ключа активации
			if (encryptstring != null) {
				// The decryption key text is built from three string resources in the same way
				// formenterkey builds it, so a key accepted there also passes here.
				String strkeyk = getString(R.string.errork1701) + strkeferror1 + strkeferror2;

				//расшифровываем сообщение ключом
				try {
					classsecurity aes = new classsecurity();
					SecretKey secretKey = aes.stringToKey(strkeyk);
					String strandroidid = aes.decryptString(Base64.decode(encryptstring, Base64.DEFAULT), secretKey);
					String stretalon = mSettings.getString(getString(R.string.errork1803), null);
					// Matches when the stored key decrypts to the stored reference id, compared
					// case-insensitively. A match hides the enter-key menu item and skips the
					// trial branch.
					if (strandroidid.equalsIgnoreCase(stretalon)) {
						fenterkey = false;
						fkeyright = true;
					}
				} catch (Exception e) {
					//здесь ошибка позволяет идти дальше
					showmessage(getString(R.string.messageerror), getString(R.string.errorkey));
				}
			}

			//все попытки проверить ключ исчерпаны
			if (!fkeyright) {
				// Without a valid key, the trial start date is used. The first run stores today's
				// date as yyyy-MM-dd and shows 30 days left.
				encryptstring = mSettings.getString(getString(R.string.errork1802), null);
				if (encryptstring == null) {
					SharedPreferences.Editor editor = mSettings.edit();
					Date expiryDate = new Date();
					encryptstring = this.formatter.format(expiryDate);
					editor.putString(getString(R.string.errork1802), encryptstring);
					editor.commit();

					ftitle += "\nTrial Version (30)";
				} else {
					Date registeredDate = null;
					try {
						registeredDate = this.formatter.parse(encryptstring);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Computes whole days since the stored date, which formatter parses as local
					// midnight. A date stored ten days ago gives days = 10, and the title then
					// shows 20. A count above 30, or a negative one, marks the trial as expired.
					long dif = ((new Date()).getTime() - registeredDate.getTime());
					long days = dif / ONE_DAY;
					if (days >= 0 && days <= 30) {
						days = 30 - days;
						ftitle += "\nTrial Version (" + String.valueOf(days) + ")";
					} else {
						fExpired = true;
						ftitle += "\nTrial Version (0)";
					}
				}
			}

		}
		final TextView title = findViewById(R.id.title_text);
		title.setText(ftitle);

		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_AGIOCREDIT)) {
			boolagiocredit = mSettings.getBoolean(APP_PREFERENCES_AGIOCREDIT, boolagiocredit);
		}
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_AGIOPERCENT)) {
			stragiopercent = mSettings.getString(APP_PREFERENCES_AGIOPERCENT, stragiopercent);
		}
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_USERPERCENT)) {
			struserpercent = mSettings.getString(APP_PREFERENCES_USERPERCENT, struserpercent);
		}
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_SWIFTSEND)) { boolswiftsend = mSettings.getBoolean(APP_PREFERENCES_SWIFTSEND, boolswiftsend); }
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_SWIFTSENDVALUE)) { strswiftsend = mSettings.getString(APP_PREFERENCES_SWIFTSENDVALUE, strswiftsend); }


		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_SIZECONTRACT)) {
			RadioGroup rgcontractsize = findViewById(R.id.rgcontractsize);
			// The fallback of 1000 matches no case, so the layout's default choice stays. Only the
			// three listed sizes select a button.
			int contractsize = mSettings.getInt(APP_PREFERENCES_SIZECONTRACT, 1000);
			switch (contractsize) {
				case 10000:
					rgcontractsize.check(R.id.radio_10000);
					break;
				case 30000:
					rgcontractsize.check(R.id.radio_30000);
					break;
				case 100000:
					rgcontractsize.check(R.id.radio_100000);
					break;
			}
		}

		final EditText firstmoney = findViewById(R.id.firstmoney);
		if (mSettings.contains(APP_PREFERENCES_FIRSTMONEY)) {
			firstmoney.setText(mSettings.getString(APP_PREFERENCES_FIRSTMONEY, String.valueOf(firstmoney.getText())));
		}
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_AUTOMONEY)) {
			strautomoney = mSettings.getString(APP_PREFERENCES_AUTOMONEY, strautomoney);
		}
		final EditText monthmoney = findViewById(R.id.monthmoney);
		if (mSettings.contains(APP_PREFERENCES_MONTHMONEY)) {
			monthmoney.setText(mSettings.getString(APP_PREFERENCES_MONTHMONEY, String.valueOf(monthmoney.getText())));
		}
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_PERCENTTYPE)) {
			RadioGroup rgpercenttype = findViewById(R.id.rgpercenttype);
			int percenttype = mSettings.getInt(APP_PREFERENCES_PERCENTTYPE, 2);
			switch (percenttype) {
				case 1:
					rgpercenttype.check(R.id.radio_month);
					break;
				case 2:
					rgpercenttype.check(R.id.radio_year);
					break;
			}
		}
		// Получить настройки
		if (mSettings.contains(APP_PREFERENCES_PERIODTYPE)) {
			RadioGroup rgperiodtype = findViewById(R.id.rgperiodtype);
			int periodtype = mSettings.getInt(APP_PREFERENCES_PERIODTYPE, 2);
			switch (periodtype) {
				case 1:
					rgperiodtype.check(R.id.radio_periodmonth);
					break;
				case 2:
					rgperiodtype.check(R.id.radio_periodkvartal);
					break;
				case 3:
					rgperiodtype.check(R.id.radio_periodyear);
					break;
			}
		}
		final EditText percent = findViewById(R.id.percent);
		if (mSettings.contains(APP_PREFERENCES_PERCENT)) {
			percent.setText(mSettings.getString(APP_PREFERENCES_PERCENT, String.valueOf(percent.getText())));
		}

		if (mSettings.contains(APP_PREFERENCES_COMISSION)) {
			strcomission = mSettings.getString(APP_PREFERENCES_COMISSION, strcomission);
		}
		if (mSettings.contains(APP_PREFERENCES_TECHSUPPORT)) {
			strtechsupport = mSettings.getString(APP_PREFERENCES_TECHSUPPORT, strtechsupport);
		}

		//Получить настройки
		RadioGroup rgshowtype = findViewById(R.id.rgshowtype);
		// Read without a contains check, unlike the other groups. With nothing saved, the fallback
		// 1 selects the yearly view.
		int showtype = mSettings.getInt(APP_PREFERENCES_SHOWRESULT, 1);
		switch (showtype) {
			case 1:
				rgshowtype.check(R.id.radio_showyear);
				break;
			case 2:
				rgshowtype.check(R.id.radio_showmonth);
				break;
		}
		final TextView strresultcalc = findViewById(R.id.strresultcalc);
		// Shows the result texts kept in the static fields, which survive recreation.
		strresultcalc.setText(fitogomoney);
		final TextView strexpensescalc = findViewById(R.id.strexpensescalc);
		strexpensescalc.setText(fvlogeniamoney);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar); //заменяем рисуемый тулбар

		Button btncalc = findViewById(R.id.btncalc);
		btncalc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the trial has ended the calculate button only warns. The print button still
				// renders whatever the table holds.
				if (fExpired) {
					showmessage(getString(R.string.messagewarning), getString(R.string.trialversionend));
				} else {
					calculation();
				}
			}
		});

		Button btnprint = findViewById(R.id.btnprint);
		btnprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				formprint();
			}
		});
	}

	//расчеты по кнопке btncalc
	public void calculation() {
		double fautomoney = 0.0d; //ежемесячные списания по контракту с абонентской платой
		double fcommision = 0.2d; //коммисия автоматической торговли
		float ftechsupport = 0.00083f; //комиссия тех. поддержки
		double flogeniamoney = 0d; //минимальная сумма вложений = автоматизация + 10% контракта

		// Any exception in the run, such as an unparsable monthly or yearly percent, is caught at
		// the end and reported as one generic error. The table may then be left partly built.
		try {
			TextView txtmonth = findViewById(R.id.tablecolumn1);
			checkedrbshow = ((RadioGroup) findViewById(R.id.rgshowtype)).getCheckedRadioButtonId(); //тип отображения доходности по годам или по месяцам

			//создаем/заполняем здесь лабудень где будет хранится кнопка использования заемных средств, действительные для каждого года/месяца
			boolean frecreatetable = false; //необходимо пересоздание таблицы

			if (checkedrbshow == R.id.radio_showyear) {
				//создаем/заполняем здесь лабудень где будет хранится кнопка использования заемных средств, действительные для каждого года
				txtmonth.setText(getString(R.string.showyeartext));
				// Year view needs 30 slots. An array left over from month view, which has 360, is
				// replaced, and its states are lost.
				if (fdatacredit == null) {
					fdatacredit = new int[fcntmonth / 12];
					Arrays.fill(fdatacredit, 0);
					frecreatetable = true;
				} else {
					if (fdatacredit.length > fcntmonth / 12) {
						fdatacredit = new int[fcntmonth / 12]; //длина не должна быть меньше...например в случае просмотра расчета по месяцам
						Arrays.fill(fdatacredit, 0);
						frecreatetable = true;
					}
				}
			} else {
				txtmonth.setText(getString(R.string.showmonthtext));

				//создаем/заполняем здесь лабудень где будет хранится кнопка использования заемных средств, действительные для каждого месяца
				if (fdatacredit == null) {
					fdatacredit = new int[fcntmonth];
					Arrays.fill(fdatacredit, 0);
					frecreatetable = true;
				} else {
					// Month view needs 360 slots. A shorter array left over from year view is
					// replaced.
					if (fdatacredit.length < fcntmonth) {
						fdatacredit = new int[fcntmonth];
						Arrays.fill(fdatacredit, 0);
						frecreatetable = true;
					}
				}
			}

			//прерванный расчет мог оставить таблицу без строк
			if (tltable.getChildCount() != fdatacredit.length * 2 + 1) frecreatetable = true;
			// A rebuild removes every row except the header at child 0. The loop below then adds
			// the rows again, in pair order.
			if (frecreatetable) {
				int cntall = tltable.getChildCount();
				if (cntall > 1) {
					tltable.removeViews(1, cntall - 1);
				}
			}
			try {
				// The monthly fee is parsed as an integer, so a setting such as "95.5" fails and
				// the fee stays 0.
				fautomoney = Integer.parseInt(strautomoney);
			} catch (Exception e) {
			}

			// Each of these checks can only turn fupdatecredit on, so one changed input is enough.
			// The matching last-value field is updated either way.
			if (!fupdatecredit) fupdatecredit = (fautomoney != flastautomoney);
			flastautomoney = (int) fautomoney;

			try {
				// Percent settings become fractions, so "20" gives 0.2.
				fcommision = Float.parseFloat(strcomission) / 100.0f;
			} catch (Exception e) {
			}

			if (!fupdatecredit) fupdatecredit = (fcommision != flastcommision);
			flastcommision = fcommision;

			try {
				ftechsupport = Float.parseFloat(strtechsupport) / 100.0f;
			} catch (Exception e) {
			}

			if (!fupdatecredit) fupdatecredit = (ftechsupport != flasttechsupport);
			flasttechsupport = ftechsupport;

			int fcontractsize = 0;
			switch (((RadioGroup) findViewById(R.id.rgcontractsize)).getCheckedRadioButtonId()) {
				case R.id.radio_10000:
					fcontractsize = 10000;
					break;
				case R.id.radio_30000:
					fcontractsize = 30000;
					break;
				case R.id.radio_100000:
					fcontractsize = 100000;
					break;
			}
			if (!fupdatecredit) fupdatecredit = (fcontractsize != flastcontractsize);
			flastcontractsize = fcontractsize;

			// The fee is 6% of the contract size, for example 600 for a 10000 contract.
			double fagio = fcontractsize * 0.06d;
			final EditText firstmoney = findViewById(R.id.firstmoney);
			// The minimum investment is 10% of the contract plus the monthly fee: 10000 and 95
			// give 1095. This value is also used when the first-money field cannot be parsed.
			flogeniamoney = fcontractsize * 0.1d + fautomoney;

			double ffirstmoney; //сумма всех вложений
			try {
				ffirstmoney = Float.parseFloat(String.valueOf(firstmoney.getText()));
			} catch (Exception e) {
				ffirstmoney = flogeniamoney;
			}

			if (!fupdatecredit) fupdatecredit = (ffirstmoney != flastfirstmoney);
			flastfirstmoney = ffirstmoney;

			boolean fagiocredit = this.boolagiocredit; //агио еще выплачивается частями

			double swiftsend = 0.0d; //стоимость перевода
			double swiftcost = 0.0d; //расходы на перевод первого вклада
			if (boolswiftsend) {
				try {
					swiftsend = Float.parseFloat(strswiftsend);
				} catch (Exception e) {
				}
				// Transfer cost of the first deposit is 0.5% of it plus the fixed fee, so 2000
				// with a fee of 10 costs 20.
				swiftcost = 0.005d * ffirstmoney + swiftsend;
			}

			if (!fupdatecredit) fupdatecredit = (swiftsend != flastswiftsend);
			flastswiftsend = swiftsend;

			// The first deposit must cover the minimum plus its own transfer cost. In the example,
			// 2000 ≥ 1095 + 20, so the run continues; otherwise only an error is shown and the
			// table keeps its previous contents.
			if (ffirstmoney < flogeniamoney + swiftcost) {
				showmessage(getString(R.string.messageerror), getString(R.string.error1));
			} else {
				//автопополнение счета
				final EditText monthmoney = findViewById(R.id.monthmoney);
				float fmonthmoney = 0.0f;
				try {
					fmonthmoney = Float.parseFloat(String.valueOf(monthmoney.getText()));
				} catch (Exception e) {
				}
				if (!fupdatecredit) fupdatecredit = (fmonthmoney != flastmonthmoney);
				flastmonthmoney = fmonthmoney;

				//расчитываем процент
				double frate = 0.0d;
				RadioGroup rgpercenttype = findViewById(R.id.rgpercenttype);
				int rbpercenttype = rgpercenttype.getCheckedRadioButtonId(); //тип процента

				final EditText percent = findViewById(R.id.percent);

				switch (rbpercenttype) {
					case R.id.radio_month:
						// A monthly percent is used directly after dividing by 100. This parse has
						// no try of its own, so a bad entry ends the run in the outer catch.
						frate = Float.parseFloat(String.valueOf(percent.getText())) / 100.0f;
						break;
					case R.id.radio_year:
						// A yearly percent becomes a growth factor, so 12 gives 1.12. The factor
						// is passed to sqrtn with 12 and a tolerance, and the result minus one is
						// used as the monthly rate.
						frate = Float.parseFloat(String.valueOf(percent.getText())) / 100.0f + 1.0f;
						frate = objectclasssqrtn.sqrtn(frate, 12, frate, 0.0000000001d) - 1.0d;
						break;
				}

				if (!fupdatecredit) fupdatecredit = (frate != flastpercent);
				flastpercent = frate;
				//--------------------расчитываем % -------------- END

				//максимум счета, с прироста которого берется комиссия
				double fminprofit = fcontractsize;

				//вклад
				double fclientmoney = ffirstmoney - fautomoney - swiftcost;

				RadioGroup rgperiodtype = findViewById(R.id.rgperiodtype);
				int rbperiodtype = rgperiodtype.getCheckedRadioButtonId();
				int fperiod;
				// Top-up period in months: 12 for yearly, 1 for monthly, and 3 for the remaining
				// choice or any unknown id.
				switch (rbperiodtype) {
					case R.id.radio_periodyear:
						fperiod = 12;
						break;
					case R.id.radio_periodmonth:
						fperiod = 1;
						break;
					default:
						fperiod = 3;
				}

				if (!fupdatecredit) fupdatecredit = (fperiod != flastperiod);
				flastperiod = fperiod;

				double fagiopercent = 0.0d;

				// Paying the fee in parts charges each month 1/24 of the fee plus interest at the
				// agio rate. For 600 at 6.5% that is 25 + 3.25 = 28.25. A bad rate setting falls
				// back to 6.5%.
				if (fagiocredit) {
					fagiopercent = fagio / 24;
					try {
						fagiopercent += fagio * Float.parseFloat(stragiopercent) / 1200.0f; //может быть ошибка из-за процента
					} catch (Exception e) {
						fagiopercent += fagio * 0.065d / 12; //по умолчанию
					}
				} else {
					//агио списывается сразу
					fclientmoney -= fagio;
				}

				if (!fupdatecredit) fupdatecredit = (fagiopercent != flastagiopercent);
				flastagiopercent = fagiopercent;

				double fuserpercent = 0.006333333333333333d; //ежемесячный процент по кредиту
				try {
					// A yearly percent divided by 1200 gives the monthly fraction, so 7.6 gives
					// 0.006333…, the same as the built-in default.
					fuserpercent = Float.parseFloat(struserpercent) / 1200.0f; //может быть ошибка из-за процента
				} catch (Exception e) {
				}

				if (!fupdatecredit) fupdatecredit = (fuserpercent != flastuserpercent);
				flastuserpercent = fuserpercent;

				tltable.setColumnShrinkable(0, true);

				// A changed input with no exempt row clears every borrowing state and re-enables
				// those rows, because the amounts they were based on no longer apply.
				if (fupdatecredit && fupdatecreditindex == -1) {
					//вырубаем все кнопки кредита
					int cntrows = tltable.getChildCount();
					for (int i = 2; i < cntrows; i += 2) {
						if (fdatacredit[(i / 2 - 1)] != 0) {
							fdatacredit[(i / 2 - 1)] = 0;
							TableRow tableRowedittext = (TableRow) tltable.getChildAt(i - 1);
							Button btncredit = (Button) tableRowedittext.getChildAt(0);
							btncredit.setText("\u0432\u0437\u044f\u0442\u044c");
							btncredit.setTextColor(getResources().getColor(R.color.colorcreditoff));
							btncredit.setEnabled(true);
							EditText edcredit = (EditText) tableRowedittext.getChildAt(2);
							edcredit.setEnabled(true);
							edcredit.setTextColor(getResources().getColor(R.color.colorPrimary));
							TextView textView = (TextView) tableRowedittext.getChildAt(1);
							textView.setTextColor(getResources().getColor(R.color.colorPrimary));
						}
					}
				}

				double fsumperiod = 0.0d; //сумма периода
				TextView textView = null; //месяц
				TextView textView1 = null; //вклад
				TextView textView2 = null; //прибыль
				TextView textView3 = null; //итого
				boolean fcredit = false; //признак продолжения оплаты кредита по заемным средствам
				double fcreditsumm = 0.0d; //сумма кредита
				double fcreditpercent = 0.0d; //ежемесячные проценты по кредиту
				// Advances by 2 at the start of each displayed period, which matches both the
				// button ids and the pair layout of tltable.
				int index = 0; //в tablelayout все getChildAt(x) - четные это названия строк, нечетные кнопки

				for (int month = 1; month < fcntmonth + 1; month++) {
					double fpereplata = 0.0d;
					if (month > 1) {
						// Top-ups start in month 2 and fall on months where month % fperiod == 1:
						// months 4, 7, 10 for quarterly, months 13, 25 for yearly, and every month
						// when the period is 1.
						if (((month % fperiod) == 1) || (fperiod == 1)) {
							if (fmonthmoney > 0.0d) {
								//пополнение за вычетом комиссии 0,5% и стоимости перевода
								ffirstmoney += fmonthmoney;
								if (boolswiftsend) {
									fpereplata = fmonthmoney - (0.005d * fmonthmoney + swiftsend);
								} else {
									fpereplata = fmonthmoney;
								}
								fclientmoney += fpereplata;
							}
						}
					}

					// A new pair starts every month in month view, and at months 1, 13, 25 and so
					// on in year view.
					if (checkedrbshow == R.id.radio_showmonth || (checkedrbshow == R.id.radio_showyear && (month % 12) == 1)) {
						//начало нового года, достижение нового порога
						index += 2; //четные индексы = ряд tablelayout, нечетные кнопки

						TableRow tableRow;
						Button btncredit;
						EditText edcredit;

						// During a rebuild the borrowing row is created here. Its data row is
						// added after the period's last month.
						if (frecreatetable) {
							tableRow = new TableRow(this);
							tltable.addView(tableRow);
							btncredit = new Button(this);
							btncredit.setId(index);
							btncredit.setText("\u0432\u0437\u044f\u0442\u044c");
							btncredit.setTextColor(getResources().getColor(R.color.colorcreditoff));
							tableRow.addView(btncredit);

							TextView textView4 = new TextView(this);
							textView4.setText("\u043a\u0440\u0435\u0434\u0438\u0442");
							tableRow.addView(textView4);

							textView4.setTextColor(getResources().getColor(R.color.colorPrimary));
							setlistenercredit(btncredit);

							edcredit = new EditText(this);
							edcredit.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							edcredit.setInputType(InputType.TYPE_CLASS_NUMBER);
							edcredit.setTextColor(getResources().getColor(R.color.colorPrimary));
							edcredit.setTextSize(16.0f);

							// The suggestion is 60% of the current balance, capped at 115000. If
							// it is below 600, or while the fee is still paid in parts (the first
							// 24 months), the row is set to state 3 and disabled.
							double cr = fclientmoney * 0.6d;
							if (cr < 600 || fagiocredit) {
								fdatacredit[(index / 2 - 1)] = 3; //проценты больше уже невозможны, только снятие всего
								edcredit.setText("");
								edcredit.setEnabled(false);

								btncredit.setEnabled(false);

								btncredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
								textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));

							} else {
								if (cr > 115000.0d) cr = 115000.0d;
								edcredit.setText(String.format(Locale.ROOT, fformatdigital, cr));
							}
							fcreditsumm = cr;
							tableRow.addView(edcredit);
						} else {
							tableRow = (TableRow) tltable.getChildAt(index - 1);
							btncredit = (Button) tableRow.getChildAt(0);

							edcredit = (EditText) tableRow.getChildAt(2);

							// When rows are reused, the suggestion is refreshed only after an
							// input changed, and not for the row the user just took, whose typed
							// amount must stay.
							if (fupdatecredit && (fupdatecreditindex == -1 || fupdatecreditindex != btncredit.getId())) {
								double cr = fclientmoney * 0.6d;
								if (cr < 600 || fagiocredit) {
									fdatacredit[(index / 2 - 1)] = 3; //проценты больше уже невозможны, только снятие всего
									edcredit.setText("");
									edcredit.setEnabled(false);

									btncredit.setEnabled(false);
									btncredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
									TextView textView4 = (TextView) tableRow.getChildAt(1);
									textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
								} else {
									if (cr > 115000.0d) cr = 115000.0d;
									edcredit.setText(String.format(Locale.ROOT, fformatdigital, cr));

									// A row that was unavailable but now has enough balance is
									// made available again.
									if (fdatacredit[(index / 2 - 1)] == 3) {
										edcredit.setEnabled(true);
										btncredit.setEnabled(true);
										btncredit.setTextColor(getResources().getColor(R.color.colorcreditoff));
										TextView textView4 = (TextView) tableRow.getChildAt(1);
										textView4.setTextColor(getResources().getColor(R.color.colorPrimary));
									}
								}
							}
						}
						// An enabled button here means the running borrowing's term ended before
						// this period, since term rows are disabled as state 2. The principal is
						// taken back from the balance, and the previous period's total cell is
						// rewritten without this month's top-up, which has already been added.
						if (fcredit && btncredit.isEnabled()) {
							//отключить кредит
							fclientmoney -= fcreditsumm;
							textView3.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney - fpereplata));

							if (fupdatecredit) {
								//пересчитываем кредит
								double cr = fclientmoney * 0.6d;
								if (cr < 600) {
									fdatacredit[(index / 2 - 1)] = 3; //проценты больше уже невозможны, только снятие всего
									edcredit.setText("");
									edcredit.setEnabled(false);

									btncredit.setEnabled(false);
									btncredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
									edcredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));

									TextView textView4 = (TextView) tableRow.getChildAt(1);
									textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
								} else {
									if (cr > 115000.0d) cr = 115000.0d;
									edcredit.setText(String.format(Locale.ROOT, fformatdigital, cr));
								}
							}

							fcredit = false;
						}

						// State 1 starts a borrowing here. The amount is the user's entry, limited
						// to 60% of the balance (capped at 115000) and raised to at least 600, and
						// it is written back formatted.
						if (fdatacredit[(index / 2 - 1)] == 1) {
							//включить кредит
							double cr = fclientmoney * 0.6d;
							if (cr < 600) {
								fdatacredit[(index / 2 - 1)] = 3; //проценты больше уже невозможны, только снятие всего
								edcredit.setText("");
								edcredit.setEnabled(false);

								btncredit.setEnabled(false);

								btncredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
								edcredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));

								TextView textView4 = (TextView) tableRow.getChildAt(1);
								textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
							} else {
								if (cr > 115000.0d) cr = 115000.0d;
								//вырезаем все нежелательные симоволы
								float ffirstcredit = 0.0f;
								try {
									String strfirst = String.valueOf(edcredit.getText());
									try {
										ffirstcredit = Float.parseFloat(strfirst);
									} catch (Exception e) {
									}
									// Same comma retry as in the button handler.
									if (ffirstcredit == 0.0f) {
										strfirst = strfirst.replaceAll(",", ".");
										try {
											ffirstcredit = Float.parseFloat(strfirst);
										} catch (Exception e) {
										}
									}
									if (ffirstcredit < cr) cr = ffirstcredit;
									if (cr < 600) cr = 600.0d; //минимальная сумма кредита
								} catch (Exception e) { }
								edcredit.setText(String.format(Locale.ROOT, fformatdigital, cr));
							}
							// While a borrowing is running, another state-1 row adds nothing. The
							// principal is added to the balance and its monthly interest is fixed
							// now, so 6000 at 0.006333 costs 38.0 a month.
							if (!fcredit) {
								fclientmoney += cr;
								fcreditsumm = cr;
								//при взятии кредита будем снимать комиссию
								fcreditpercent = cr * fuserpercent;
								fcredit = true;
							}
						}

					}

					// Month view fills the first two cells every month. Year view fills them only
					// in a year's first month, labelled (month + 12) / 12, so month 13 shows 2.
					if (checkedrbshow == R.id.radio_showmonth) {
						if (frecreatetable) {
							textView = new TextView(this);
							textView1 = new TextView(this);
						} else {
							TableRow tableRow1 = (TableRow) tltable.getChildAt(index);
							textView = (TextView) tableRow1.getChildAt(0);
							textView1 = (TextView) tableRow1.getChildAt(1);
						}
						textView.setText(String.valueOf(month));
						textView1.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney));

					} else {
						if ((month % 12) == 1) {
							if (frecreatetable) {
								textView = new TextView(this);
								textView1 = new TextView(this);
							} else {
								TableRow tableRow1 = (TableRow) tltable.getChildAt(index);
								textView = (TextView) tableRow1.getChildAt(0);
								textView1 = (TextView) tableRow1.getChildAt(1);
							}
							textView.setText(String.valueOf((month + 12) / 12));
							textView1.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney));
						}
					}

					// Monthly profit is the balance times the rate, less the commission share,
					// less the support charge, which is capped at 300. A balance of 10000 at 1%
					// with 20% commission and 0.083% support gives 80 - 8.3 = 71.7.
					double fprofit = fclientmoney * frate * (1-fcommision) - (ftechsupport * fclientmoney > 300.0d?300.0d:ftechsupport * fclientmoney);

					if (fcredit) {
						//вычитаем проценты за кредит
						fprofit -= fcreditpercent;
					}

					//если максимальный счет совершил скачек--то берется комиссия с разницы
					if (fclientmoney > fminprofit) {
						// The extra 6% is charged only on growth above the highest balance so far,
						// which starts at the contract size. A balance of 10500 against a mark of
						// 10000 costs 30 and raises the mark to 10500.
						fprofit -= ((fclientmoney - fminprofit) * 0.06d);
						fminprofit = fclientmoney;
					}

					fclientmoney += fprofit;
					// Part payments of the fee stop after month 24. Since 24 divides by 1, 3 and
					// 12, every period choice reaches that check.
					if (fagiocredit) {
						fclientmoney -= fagiopercent;

						if (month % fperiod == 0) {
							if (month == 24) {
								fagiocredit = false;
							}
						}
					}

					if (checkedrbshow == R.id.radio_showmonth) {
						if (frecreatetable) {
							textView2 = new TextView(this);
						} else {
							TableRow tableRow1 = (TableRow) tltable.getChildAt(index);
							textView2 = (TextView) tableRow1.getChildAt(2);
						}
						textView2.setText(String.format(Locale.ROOT, fformatdigital, fprofit));

						if (frecreatetable) {
							textView3 = new TextView(this);
						} else {
							TableRow tableRow1 = (TableRow) tltable.getChildAt(index);
							textView3 = (TextView) tableRow1.getChildAt(3);
						}
						textView3.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney));
					} else {
						// Year view adds up the twelve monthly profits. In the year's last month
						// it writes the sum and the closing balance, then resets the sum.
						fsumperiod = fsumperiod + fprofit;

						if ((month % 12) == 0) {
							if (frecreatetable) {
								textView2 = new TextView(this);
								textView3 = new TextView(this);
							} else {
								TableRow tableRow1 = (TableRow) tltable.getChildAt(index);
								textView2 = (TextView) tableRow1.getChildAt(2);
								textView3 = (TextView) tableRow1.getChildAt(3);
							}
							textView2.setText(String.format(Locale.ROOT, fformatdigital, fsumperiod));
							fsumperiod = 0.0f;
							textView3.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney));
						}
					}

					// In the final month, any fee still owed and any open principal are taken from
					// the balance. The last total cell, which becomes the shown result, reflects
					// both deductions.
					if (month == fcntmonth) {
						if (fagiocredit) {
							fclientmoney -= fagio;
							textView3.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney));
						}

						if (fcredit) {
							//отключить кредит
							fclientmoney -= fcreditsumm;
							textView3.setText(String.format(Locale.ROOT, fformatdigital, fclientmoney));
						}

						TextView strresultcalc = findViewById(R.id.strresultcalc);
						fitogomoney = String.format(getString(R.string.resultcalctext), textView3.getText());
						strresultcalc.setText(fitogomoney);

						TextView strexpensescalc = findViewById(R.id.strexpensescalc);
						// The expenses text shows the total money put in: the first deposit plus
						// every gross top-up.
						fvlogeniamoney = String.format(getString(R.string.expensescalctext), String.format(Locale.ROOT, fformatdigital, ffirstmoney));
						strexpensescalc.setText(fvlogeniamoney);
					}
					// The data row is attached after its borrowing row, which keeps the pair order
					// that tltable relies on.
					if ((checkedrbshow == R.id.radio_showmonth) || ((checkedrbshow == R.id.radio_showyear) && (month % 12 == 0))) {
						if (frecreatetable) {
							TableRow tableRow = new TableRow(this);

							tableRow.addView(textView);
							tableRow.addView(textView1);
							tableRow.addView(textView2);
							tableRow.addView(textView3);
							tltable.addView(tableRow);
						}
					}
				}
			}

			// Reached unless an exception is thrown. After an exception, the pending flag and the
			// exempt row carry over into the next run.
			fupdatecredit = false;
			fupdatecreditindex = -1;

			final ScrollView scroll = findViewById(R.id.scroll);
			final Button btncalc = findViewById(R.id.btncalc);

			//спускаем скролл вниз чтоб отобразить результаты расчета доходности
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.scrollTo(0, btncalc.getTop() - 20);
				}
			});
		} catch (Exception e) {
			showmessage(getString(R.string.messageerror), getString(R.string.unknownerror));

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Hidden once a key has been accepted, in onCreate or formenterkey.
		if (!fenterkey) {
			MenuItem menuItem = menu.findItem(R.id.action_enterkey);
			menuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.tune, null);
				AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);

				mDialogBuilder.setView(promptsView);

				final EditText etautomoney = promptsView.findViewById(R.id.automoney);
				etautomoney.setText(strautomoney);

				final EditText etcommision = promptsView.findViewById(R.id.percentcompany);
				etcommision.setText(strcomission);

				final EditText ettechsupport = promptsView.findViewById(R.id.techsuppor);
				ettechsupport.setText(strtechsupport);

				final EditText edagiopercent = promptsView.findViewById(R.id.agiopercent);
				edagiopercent.setText(stragiopercent);

				final CheckBox btncredit = promptsView.findViewById(R.id.credit);
				btncredit.setChecked(boolagiocredit);

				final EditText eduserpercent = promptsView.findViewById(R.id.userpercent);
				eduserpercent.setText(struserpercent);

				final EditText etswiftsend = promptsView.findViewById(R.id.edswiftsend);
				etswiftsend.setText(strswiftsend);

				final CheckBox btnswiftsend = promptsView.findViewById(R.id.swiftsend);
				btnswiftsend.setChecked(boolswiftsend);

				mDialogBuilder
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// OK only updates the fields; nothing is stored until
									// onDestroy. The next calculation() detects the changed values
									// through the last-value fields. Cancel discards the edits.
									public void onClick(DialogInterface dialog, int id) {
										//сохраняем при разрушении
										strautomoney = String.valueOf(etautomoney.getText());
										strcomission = String.valueOf(etcommision.getText());
										strtechsupport = String.valueOf(ettechsupport.getText());
										boolagiocredit = btncredit.isChecked();
										stragiopercent = String.valueOf(edagiopercent.getText());
										struserpercent = String.valueOf(eduserpercent.getText());
										strswiftsend = String.valueOf(etswiftsend.getText());
										boolswiftsend = btnswiftsend.isChecked();
									}
								})
						.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				//создаем AlertDialog
				AlertDialog alertinfo = mDialogBuilder.create();
				//отображаем диалоговое окно
				alertinfo.show();
				return true;
			case R.id.action_backcall:
				//обратная связь или сообщение об ошибках
				LayoutInflater liemail = LayoutInflater.from(context);
				View promptsViewEmail = liemail.inflate(R.layout.backcall, null);
				AlertDialog.Builder mDialogBuilderEmail = new AlertDialog.Builder(context);

				mDialogBuilderEmail.setView(promptsViewEmail);

				final EditText textMessage = promptsViewEmail.findViewById(R.id.textMessage);
				final EditText textSubject = promptsViewEmail.findViewById(R.id.textSubject);
				EditText textTo = promptsViewEmail.findViewById(R.id.editTextTo);
				textTo.setEnabled(false);
				// The recipient comes from a string resource, and the field is disabled so it
				// cannot be edited.
				final String recipient = getString(R.string.errormylo);
				textTo.setText(recipient);

				Button buttonSend = promptsViewEmail.findViewById(R.id.buttonSend);
				buttonSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String message = textMessage.getText().toString();
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ recipient });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, textSubject.getText());
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

						// The message/rfc822 type limits the chooser to apps that handle email.
						emailIntent.setType("message/rfc822");
						startActivity(Intent.createChooser(emailIntent, getString(R.string.choosemail)));
					}

				});

				mDialogBuilderEmail.setCancelable(true);

				//создам AlertDialog
				AlertDialog alertemail = mDialogBuilderEmail.create();
				//отображаем диалоговое окно
				alertemail.show();
				return true;

			case R.id.action_enterkey:
				formenterkey();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// сохраняем настройки
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Settings and current form values are written with commit, which writes synchronously.
		// The number written for each radio choice must match the one that onCreate's switches
		// read back.
		SharedPreferences.Editor editor = mSettings.edit();

		editor.putBoolean(APP_PREFERENCES_AGIOCREDIT, boolagiocredit);
		editor.putString(APP_PREFERENCES_AGIOPERCENT, stragiopercent);
		editor.putString(APP_PREFERENCES_USERPERCENT, struserpercent);
		editor.putBoolean(APP_PREFERENCES_SWIFTSEND, boolswiftsend);
		editor.putString(APP_PREFERENCES_SWIFTSENDVALUE, strswiftsend);

		switch (((RadioGroup) findViewById(R.id.rgcontractsize)).getCheckedRadioButtonId()) {
			case R.id.radio_10000:
				editor.putInt(APP_PREFERENCES_SIZECONTRACT, 10000);
				break;
			case R.id.radio_30000:
				editor.putInt(APP_PREFERENCES_SIZECONTRACT, 30000);
				break;
			case R.id.radio_100000:
				editor.putInt(APP_PREFERENCES_SIZECONTRACT, 100000);
				break;
		}

		final EditText firstmoney = findViewById(R.id.firstmoney);
		editor.putString(APP_PREFERENCES_FIRSTMONEY, String.valueOf(firstmoney.getText()));
		editor.putString(APP_PREFERENCES_AUTOMONEY, strautomoney);
		switch (((RadioGroup) findViewById(R.id.rgperiodtype)).getCheckedRadioButtonId()) {
			case R.id.radio_periodkvartal:
				editor.putInt(APP_PREFERENCES_PERIODTYPE, 2);
				break;
			case R.id.radio_periodmonth:
				editor.putInt(APP_PREFERENCES_PERIODTYPE, 1);
				break;
			case R.id.radio_periodyear:
				editor.putInt(APP_PREFERENCES_PERIODTYPE, 3);
				break;
		}
		final EditText monthmoney = findViewById(R.id.monthmoney);
		editor.putString(APP_PREFERENCES_MONTHMONEY, String.valueOf(monthmoney.getText()));
		switch (((RadioGroup) findViewById(R.id.rgpercenttype)).getCheckedRadioButtonId()) {
			case R.id.radio_month:
				editor.putInt(APP_PREFERENCES_PERCENTTYPE, 1);
				break;
			case R.id.radio_year:
				editor.putInt(APP_PREFERENCES_PERCENTTYPE, 2);
				break;
		}
		final EditText percent = findViewById(R.id.percent);
		editor.putString(APP_PREFERENCES_PERCENT, String.valueOf(percent.getText()));

		editor.putString(APP_PREFERENCES_COMISSION, strcomission);
		editor.putString(APP_PREFERENCES_TECHSUPPORT, strtechsupport);
		RadioGroup rgshowtype = findViewById(R.id.rgshowtype);
		if (rgshowtype.getCheckedRadioButtonId() == R.id.radio_showyear) {
			editor.putInt(APP_PREFERENCES_SHOWRESULT, 1);
		} else {
			editor.putInt(APP_PREFERENCES_SHOWRESULT, 2);
		}

		editor.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// invoke when the activity may be temporarily destroyed, save the instance state here
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the row count and the trial flag. The rows are flattened into three ';'-joined
		// strings: four cell texts per data row (even child), and the amount text and the state
		// digit per borrowing row (odd child).
		int cntall = tltable.getChildCount();
		outState.putInt("Rows", cntall);
		outState.putBoolean("expired", fExpired); //onCreate проверяет trial только при первом запуске

		ArrayList<String> strArray = new ArrayList<>();
		ArrayList<String> strArraycredit = new ArrayList<>();
		ArrayList<String> strArrayfdatacredit = new ArrayList<>();

		if (cntall > 1) {
			for (int i = 1; i < cntall; i++) {
				TableRow tableRowedittext = (TableRow) tltable.getChildAt(i);
				if (i % 2 == 0) {
					TextView textView = (TextView) tableRowedittext.getChildAt(0);
					strArray.add(String.valueOf(textView.getText()));
					textView = (TextView) tableRowedittext.getChildAt(1);
					strArray.add(String.valueOf(textView.getText()));
					textView = (TextView) tableRowedittext.getChildAt(2);
					strArray.add(String.valueOf(textView.getText()));
					textView = (TextView) tableRowedittext.getChildAt(3);
					strArray.add(String.valueOf(textView.getText()));
				} else {
					// Odd child i belongs to the pair with index i + 1, so its slot is (i + 1) / 2
					// - 1.
					if (fdatacredit[(i + 1) / 2 - 1] == 0) {
						strArrayfdatacredit.add("0");
					} else {
						if (fdatacredit[(i + 1) / 2 - 1] == 1) {
							strArrayfdatacredit.add("1");
						} else if (fdatacredit[(i + 1) / 2 - 1] == 2) {
							strArrayfdatacredit.add("2");
						} else {
							strArrayfdatacredit.add("3");
						}
					}
					EditText edcredit = (EditText) tableRowedittext.getChildAt(2);
					strArraycredit.add(String.valueOf(edcredit.getText()));
				}
			}
		}
		outState.putString("tabledata", convertToString(strArray));
		outState.putString("creditdata", convertToString(strArraycredit));
		outState.putString("checkdata", convertToString(strArrayfdatacredit));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		int cntall = savedInstanceState.getInt("Rows");
		fExpired = savedInstanceState.getBoolean("expired");
		TableRow tableRow;
		TextView textView;
		EditText edcredit;
		Button btncredit;
		int k = 0, kk = 0;
		ArrayList<String> strArray = new ArrayList<>();
		ArrayList<String> strArraycredit = new ArrayList<>();
		ArrayList<String> strArrayfdatacredit = new ArrayList<>();

		if (cntall > 1) {
			String str;
			str = savedInstanceState.getString("tabledata");
			// The lists are read in step: k moves through four cells per data row, and kk through
			// one entry per borrowing row in both credit lists.
			strArray.addAll(Arrays.asList(str.split(";")));

			str = savedInstanceState.getString("creditdata");
			strArraycredit.addAll(Arrays.asList(str.split(";", -1))); //пустые поля кредита в конце тоже нужны

			str = savedInstanceState.getString("checkdata");
			strArrayfdatacredit.addAll(Arrays.asList(str.split(";")));

			// The array length comes from the saved row count, so 61 children give 30 slots.
			fdatacredit = new int[(cntall - 1) / 2];

			for (int i = 1; i < cntall; i++) {
				tableRow = new TableRow(this);
				tltable.addView(tableRow);

				if (i % 2 == 0) {
					for (int j = 0; j < 4; j++) {
						textView = new TextView(tltable.getContext());
						textView.setText(strArray.get(k++));
						tableRow.addView(textView);
					}
				} else {
					TextView textView4 = new TextView(this);
					textView4.setText("\u043a\u0440\u0435\u0434\u0438\u0442");
					textView4.setTextColor(getResources().getColor(R.color.colorPrimary));

					edcredit = new EditText(this);
					edcredit.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					edcredit.setInputType(InputType.TYPE_CLASS_NUMBER);
					edcredit.setTextColor(getResources().getColor(R.color.colorPrimary));
					edcredit.setTextSize(16.0f);

					edcredit.setText(strArraycredit.get(kk));

					btncredit = new Button(this);
					// Id i + 1 restores the pair index convention that the click handler and
					// calculation() use.
					btncredit.setId(i + 1);
					setlistenercredit(btncredit);

					// Each state digit restores the button's label, colour and enabled flag and
					// the field lock, as the click handler and calculation() left them. Any other
					// digit counts as state 0.
					if (strArrayfdatacredit.get(kk).equals("1")) {
						btncredit.setText("\u0441\u0431\u0440\u043e\u0441");
						btncredit.setTextColor(getResources().getColor(R.color.colorcrediton));
						fdatacredit[kk] = 1;
						edcredit.setEnabled(false);
						edcredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
						textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
					} else {
						if (strArrayfdatacredit.get(kk).equals("2")) {
							btncredit.setText("\u0432\u0437\u044f\u0442\u044c");
							btncredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
							btncredit.setEnabled(false);
							fdatacredit[kk] = 2;
							edcredit.setEnabled(false);
							edcredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
							textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
						} else {
							if (strArrayfdatacredit.get(kk).equals("3")) {
								btncredit.setText("\u0432\u0437\u044f\u0442\u044c");
								fdatacredit[kk] = 3;
								edcredit.setEnabled(false);
								btncredit.setEnabled(false);
								btncredit.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
								textView4.setTextColor(getResources().getColor(R.color.colorcreditcontinue));
							} else {
								btncredit.setText("\u0432\u0437\u044f\u0442\u044c");
								fdatacredit[kk] = 0;
								btncredit.setTextColor(getResources().getColor(R.color.colorcreditoff));
								edcredit.setTextColor(getResources().getColor(R.color.colorPrimary));
								textView4.setTextColor(getResources().getColor(R.color.colorPrimary));
								btncredit.setEnabled(true);}
						}
					}

					tableRow.addView(btncredit);

					tableRow.addView(textView4);

					tableRow.addView(edcredit);
					kk++;
				}
			}
		}
		// The base class is called only after the rows have been rebuilt.
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void formprint() {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = null;
		try {
			promptsView = li.inflate(R.layout.webview, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);

		mDialogBuilder.setView(promptsView);

		WebView webview = promptsView.findViewById(R.id.webview);
		int cntall = tltable.getChildCount();
		TableRow tableRow;

		// Builds one HTML row for child 0, the header, and for every data row, skipping borrowing
		// rows by stepping by 2. Each of those rows must have four TextView children.
		String strreport = "<html><head></head><body><table border=\"1\" width=\"100%\">";

		for (int i = 0; i < cntall; i+=2) {
			tableRow = (TableRow) tltable.getChildAt(i);
			strreport += "<tr><td>" + ((TextView) tableRow.getChildAt(0)).getText() + "</td>" + "<td>" + ((TextView) tableRow.getChildAt(1)).getText() + "</td>" + "<td>" + ((TextView) tableRow.getChildAt(2)).getText() + "</td>" + "<td>" + ((TextView) tableRow.getChildAt(3)).getText() + "</td></tr>";
		}
		strreport += "</table></body></html>";

		// Loaded as UTF-8 with no base URL and about:blank as the history URL.
		webview.loadDataWithBaseURL(null, strreport, "text/html", "UTF-8", "about:blank");
		mDialogBuilder
				.setCancelable(true)
				.setPositiveButton("\u041d\u0430\u0437\u0430\u0434",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//ничего
							}
						});

		//создам AlertDialog
		AlertDialog alert = mDialogBuilder.create();
		//отображаем диалоговое окно
		alert.show();
	}

	public void formenterkey() {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = null;
		try {
			promptsView = li.inflate(R.layout.enterkey, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);

		mDialogBuilder.setView(promptsView);

		final TextView txthardidkey = (TextView) promptsView.findViewById(R.id.backcall_input_enterkey);
		// The first field shows the stored reference id and the second the stored key. Before
		// anything has been saved, both preference lookups return null.
		txthardidkey.setText(mSettings.getString(getString(R.string.errork1803), null));

		final EditText txtinputkey = (EditText) promptsView.findViewById(R.id.backcall_input_enterkey1);
		txtinputkey.setText(mSettings.getString(getString(R.string.errork1801), null));

		Button btncopykey = (Button) promptsView.findViewById(R.id.btncopykey);
		final ClipboardManager clipboardmanager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

		btncopykey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipData clipData = ClipData.newPlainText("text", txthardidkey.getText().toString());
				clipboardmanager.setPrimaryClip(clipData);
			}
		});

		Button btnpastehardidkey = (Button) promptsView.findViewById(R.id.btnpastekey);
		btnpastehardidkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipData clipData = clipboardmanager.getPrimaryClip();
				//буфер обмена может быть пуст
				if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
					return;
				}
				String pasteData = clipData.getItemAt(0).getText().toString();
				txthardidkey.setText(pasteData);
			}
		});

		Button btnggenkey = (Button) promptsView.findViewById(R.id.btnggenkey); //UUID.randomUUID()

		btnggenkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates a random UUID as the new reference id and saves it at once, so it
				// persists even if the dialog is then cancelled.
				String clippboardtext = UUID.randomUUID().toString();
				txthardidkey.setText(clippboardtext);
				//записываем в базу эталон
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(getString(R.string.errork1803), txthardidkey.getText().toString());
				editor.commit();
			}
		});

		Button btnpaste = (Button) promptsView.findViewById(R.id.btnpaste);
		btnpaste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipData clipData = clipboardmanager.getPrimaryClip();
				//буфер обмена может быть пуст
				if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
					return;
				}
				String pasteData = clipData.getItemAt(0).getText().toString();
				txtinputkey.setText(pasteData);
			}
		});

		mDialogBuilder
				.setCancelable(true)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The reference id from the field is saved whatever the outcome,
								// because commit runs after both branches.
								SharedPreferences.Editor editor = mSettings.edit();
								editor.putString(getString(R.string.errork1803), txthardidkey.getText().toString());
								String strencryptstring = txtinputkey.getText().toString();

								//сравниваем входные данные с эталоном
								String strkeferror1 = getString(R.string.errork731);
								String strkeferror2 = getString(R.string.errork701);
								// Uses the same three string resources as onCreate, so the saved
								// key is checked the same way on the next start.
								String strkeyk = getString(R.string.errork1701) + strkeferror1 + strkeferror2;

								try {
									classsecurity aes = new classsecurity();
									SecretKey secretKey = aes.stringToKey(strkeyk);

									String strandroidid = aes.decryptString(Base64.decode(strencryptstring, Base64.DEFAULT), secretKey);
									String stretalon = txthardidkey.getText().toString();
									// On a match the key is stored, the expired flag is cleared,
									// the title loses its trial suffix, and the enter-key item is
									// marked for hiding.
									if (strandroidid.equalsIgnoreCase(stretalon)) {
										editor.putString(getString(R.string.errork1801), strencryptstring);
										showmessage(getString(R.string.messagerentier), getString(R.string.messageactive));
										fExpired = false;
										fenterkey = false;
										ftitle = getString(R.string.app_name);
										final TextView title = (TextView) findViewById(R.id.title_text);
										title.setText(ftitle);

										dialog.cancel();
									} else {
										showmessage(getString(R.string.messageerror), getString(R.string.errorkey));
									}

								} catch (Exception e) {
									showmessage(getString(R.string.messageerror), getString(R.string.errorkey));
								}
								editor.commit();
							}
						})
				.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		//создам AlertDialog
		AlertDialog alert = mDialogBuilder.create();
		//отображаем диалоговое окно
		alert.show();
	}
}
