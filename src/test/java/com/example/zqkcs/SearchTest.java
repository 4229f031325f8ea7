package com.example.zqkcs;

import static com.example.zqkcs.MainActivityTest.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shlxgj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Line search, station search, line detail and full text over lines put into android.db. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() {
		SQLiteDatabase db = db();
		for (int i = 1; i <= 12; i++) {
			db.execSQL("insert into bus_detailed values (?,?,?,?)",
					new Object[]{i, i + "路", "经人民广场至徐家汇", "5:00-23:00"});
		}
		// 13路 holds both keywords in reverse order, which the first test shows is not a match.
		db.execSQL("insert into bus_detailed values (13,'13路','经徐家汇至人民广场','6:00-22:00')");
		String[] stations = {"人民广场(上行)", "淮海路(上行)", "徐家汇(上行)"};
		for (int i = 0; i < 3; i++) {
			db.execSQL("insert into bus_line values (?,?,?)", new Object[]{i + 1, "1路", stations[i]});
		}
		// This is a 下行 station, so the station search has to find lines running either direction.
		db.execSQL("insert into bus_line values (4,'13路','人民广场(下行)')");
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String lines(ListView list) {
		StringBuilder text = new StringBuilder();
		// A list with a footer counts the footer in getCount, so it is subtracted.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			text.append(((JSONObject) list.getAdapter().getItem(i)).optString("line")).append(' ');
		}
		return text.toString().trim();
	}

	private static String red(TextView view) {
		StringBuilder text = new StringBuilder();
		Spanned spanned = (Spanned) view.getText();
		// Every foreground colour span is read, whatever its colour; the tests expect only the
		// matched keywords to carry one.
		for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
			text.append(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span))).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void keywordsFindLinesInOrderTenAtATime() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.search_store).performClick();
		ViewSearchStore search = open(ViewSearchStore.class, shadowOf(home).getNextStartedActivity());
		ListView list = search.findViewById(R.id.searchstoreitemList);
		((EditText) search.findViewById(R.id.searchstorekey1)).setText("人民广场");
		((EditText) search.findViewById(R.id.searchstorekey2)).setText("徐家汇 ");
		search.findViewById(R.id.bn_search).performClick();
		assertEquals("1路 2路 3路 4路 5路 6路 7路 8路 9路 10路", lines(list));
		// Position 10 is the footer after ten results; tapping it appends 11路 and 12路.
		list.performItemClick(null, 10, 10);
		assertEquals("1路 2路 3路 4路 5路 6路 7路 8路 9路 10路 11路 12路", lines(list));
		// Tapping the footer again with nothing left adds no row, so 12 lines plus the footer
		// remain.
		list.performItemClick(null, 12, 12);
		assertEquals(12, list.getAdapter().getCount() - 1);
		((EditText) search.findViewById(R.id.searchstorekey1)).setText("");
		((EditText) search.findViewById(R.id.searchstorekey2)).setText("");
		// Two empty keys match every line, so the page after the first ten ends at 13路.
		search.findViewById(R.id.bn_search).performClick();
		list.performItemClick(null, 10, 10);
		assertEquals(13, list.getAdapter().getCount() - 1);
	}

	@Test
	public void stationKeyListsTheLinesThroughItWithNoNextPage() {
		ViewSearchStore search = open(ViewSearchStore.class,
				new Intent().putExtra("key", "人民广场"));
		ListView list = search.findViewById(R.id.searchstoreitemList);
		assertEquals("1路 13路", lines(list));
		// A station search lists all its lines at once with no footer; a later keyword search adds
		// one.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("人民广场", ((EditText) search.findViewById(R.id.searchstorekey1)).getText().toString());
		search.findViewById(R.id.bn_search).performClick();
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void resultOpensTheLineWithKeysAndStationsMarked() {
		ViewSearchStore search = open(ViewSearchStore.class, new Intent().putExtra("key", ""));
		((EditText) search.findViewById(R.id.searchstorekey1)).setText("人民广场");
		((EditText) search.findViewById(R.id.searchstorekey2)).setText("徐家汇");
		search.findViewById(R.id.bn_search).performClick();
		ListView results = search.findViewById(R.id.searchstoreitemList);
		// The first result is 1路, and its detail opens with both keys.
		results.performItemClick(null, 0, 0);
		Viewstoreinfo info = open(Viewstoreinfo.class, shadowOf(search).getNextStartedActivity());
		assertEquals("1路", ((TextView) info.findViewById(R.id.view_storename)).getText().toString());
		assertEquals("5:00-23:00", ((TextView) info.findViewById(R.id.view_startendtime)).getText().toString());
		assertEquals("人民广场 徐家汇", red(info.findViewById(R.id.view_storememo)));
		ListView stations = info.findViewById(R.id.storeitemList);
		String[] names = {"人民广场", "淮海路", "徐家汇"};
		// Matching stations are drawn red and the others black, and the names are shown without
		// the suffix.
		int[] colors = {Color.RED, Color.BLACK, Color.RED};
		for (int i = 0; i < 3; i++) {
			TextView row = (TextView) stations.getAdapter().getView(i, null, stations);
			assertEquals(names[i], row.getText().toString());
			assertEquals(colors[i], row.getCurrentTextColor());
		}

		// Tapping the line text opens the full text with the same keys marked.
		info.findViewById(R.id.view_storememo).performClick();
		Viewgoodstext text = open(Viewgoodstext.class, shadowOf(info).getNextStartedActivity());
		TextView page = text.findViewById(R.id.view_goodstextpage);
		assertEquals("经人民广场至徐家汇", page.getText().toString());
		assertEquals("人民广场 徐家汇", red(page));
	}

	@Test
	public void keyOfSpacesMarksNothing() {
		Viewstoreinfo info = open(Viewstoreinfo.class, new Intent().putExtra("line", "1路")
				.putExtra("key1", "人民广场").putExtra("key2", " "));
		assertEquals("人民广场", red(info.findViewById(R.id.view_storememo)));
		ListView stations = info.findViewById(R.id.storeitemList);
		TextView row = (TextView) stations.getAdapter().getView(1, null, stations);
		assertEquals(Color.BLACK, row.getCurrentTextColor());
	}
}
