package app.interceptor.ui;

import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;


import app.model.MatchType;
import app.ui.InterceptorCategory;
import app.ui.adapter.RequestPart;

/** The rule form, opened from the rules list of the app picked at the start. */
@RunWith(RobolectricTestRunner.class)
public class RuleFragmentTest {
    private static final String PACKAGE = "com.example.shop";

    private MainActivity activity;
    private FragmentManager fragments;

    @Before
    public void openRulesOfPickedApp() throws InterruptedException {
        Screens.install(PACKAGE);
        activity = Screens.startAndPick("shop");
        fragments = activity.getSupportFragmentManager();
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private View shownForm(String tag) {
        assertNotNull(tag + " is shown", fragments.findFragmentByTag(tag));
        return fragments.findFragmentByTag(tag).requireView();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static CharSequence text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void click(View form, int id) {
        form.findViewById(id).performClick();
        idle();
    }

    private static int rows(View parent, int listId) {
        return ((RecyclerView) parent.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void ruleWithARegexRuleIsSavedListedReopenedAndDeleted() {
        click(activity.findViewById(android.R.id.content), R.id.add_rule_fab);
        View form = shownForm("rule");
        type(form, R.id.rule_name_text, "fake login");
        type(form, R.id.url_text, "/login");
        click(form, R.id.url_filter_type);
        PopupMenu matchTypes = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(matchTypes).getOnMenuItemClickListener().onMenuItemClick(matchTypes.getMenu().findItem(R.id.filter_regex));
        type(form, R.id.code_text, "200");
        type(form, R.id.body_text, "{}");
        click(form, R.id.deny_checkbox);

        click(form, R.id.add_regex_rule_btn);
        View regexForm = shownForm("regex_rule");
        type(regexForm, R.id.regex_rule_name_text, "token");
        type(regexForm, R.id.regex_text, "\"token\":\"\\w+\"");
        type(regexForm, R.id.replacement_text, "\"token\":\"x\"");
        click(regexForm, R.id.target_body);
        click(regexForm, R.id.regex_rule_save);
        assertNull(fragments.findFragmentByTag("regex_rule"));
        assertEquals(1, rows(form, R.id.regex_rule_list));

        click(form, R.id.btnSave);
        assertNull(fragments.findFragmentByTag("rule"));
        Rule saved = Screens.storedRules(PACKAGE).get(0);
        assertEquals(Integer.valueOf(200), saved.getCode());
        assertEquals(MatchType.Regex, saved.getUrlMatchType());
        assertEquals("token", saved.getRegexRules().get(0).getName());
        assertEquals(RequestPart.Body, saved.getRegexRules().get(0).getTarget());

        RecyclerView list = activity.findViewById(R.id.rule_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("fake login", text(row, R.id.rule_name));

        row.performClick();
        idle();
        form = shownForm("rule");
        assertEquals("fake login", text(form, R.id.rule_name_text));
        assertEquals("/login", text(form, R.id.url_text));
        assertEquals("200", text(form, R.id.code_text));
        assertEquals("{}", text(form, R.id.body_text));
        assertTrue(((CompoundButton) form.findViewById(R.id.deny_checkbox)).isChecked());
        assertEquals(1, rows(form, R.id.regex_rule_list));

        // A regex rule opened again from its row is replaced in the list, not added twice.
        RecyclerView regexRules = form.findViewById(R.id.regex_rule_list);
        regexRules.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        regexForm = shownForm("regex_rule");
        assertEquals("token", text(regexForm, R.id.regex_rule_name_text));
        type(regexForm, R.id.regex_rule_name_text, "session token");
        click(regexForm, R.id.regex_rule_save);
        assertEquals(1, rows(form, R.id.regex_rule_list));
        assertEquals("session token",
                text(regexRules.findViewHolderForAdapterPosition(0).itemView, R.id.regex_rule_name));

        click(form, R.id.delete_rule_btn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(fragments.findFragmentByTag("rule"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Screens.storedRules(PACKAGE).isEmpty());
    }

    @Test
    public void saveRefusesABlankNameAndACodeThatIsNoNumber() {
        click(activity.findViewById(android.R.id.content), R.id.add_rule_fab);
        View form = shownForm("rule");
        type(form, R.id.rule_name_text, "   ");
        click(form, R.id.btnSave);
        assertEquals("Set rule name", ((TextView) form.findViewById(R.id.rule_name_text)).getError().toString());

        type(form, R.id.rule_name_text, "fake login");
        type(form, R.id.code_text, "20O");
        click(form, R.id.btnSave);
        assertEquals("Codes are numeric values", ((TextView) form.findViewById(R.id.code_text)).getError().toString());
        assertNotNull(fragments.findFragmentByTag("rule"));
        assertTrue(Screens.storedRules(PACKAGE).isEmpty());
    }

    @Test
    public void aNewRuleGoesLastAndAnEditedRuleKeepsItsPlace() {
        for (int ord = 0; ord < 3; ord++) {
            Screens.storeRule(PACKAGE, "rule " + ord, ord, null);
        }
        activity.showCategory(InterceptorCategory.RULES);
        idle();
        click(activity.findViewById(android.R.id.content), R.id.add_rule_fab);
        View form = shownForm("rule");
        type(form, R.id.rule_name_text, "new");
        click(form, R.id.btnSave);

        RecyclerView list = Screens.laidOut(activity.findViewById(R.id.rule_list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        click(shownForm("rule"), R.id.btnSave);

        // The rules screen opened again shows the stored order.
        activity.showCategory(InterceptorCategory.RULES);
        idle();
        list = Screens.laidOut(activity.findViewById(R.id.rule_list));
        String[] expected = {"rule 0", "rule 1", "rule 2", "new"};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(list.findViewHolderForAdapterPosition(i).itemView, R.id.rule_name));
        }
    }
}
