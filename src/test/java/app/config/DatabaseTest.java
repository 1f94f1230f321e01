package app.config;

import androidx.room.util.DBUtil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.models.AppData;
import com.tellalia.httpinterceptor.models.DexProject;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model.ContentType;
import app.model.HttpMethod;
import app.model.MatchType;
import app.ui.adapter.RequestPart;

/** The database that App opens at start, written and read through the app's own DAO code. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private TypeConverters dao;

    @Before
    public void start() {
        RuntimeEnvironment.getApplication();
        dao = App.database.ruleDao();
    }

    @After
    public void closeDatabase() {
        // App builds the database once per process; the next test's App opens its own file.
        App.database.close();
        App.database = null;
    }

    private Rule rule(String pkg, String name, int ord) {
        Rule rule = new Rule();
        rule.setPackageName(pkg);
        rule.setName(name);
        rule.setOrd(ord);
        return rule;
    }

    private void save(Rule rule, int code) {
        DBUtil.performBlocking(dao.database, false, true, new RuleAction(dao, rule, code));
    }

    @SuppressWarnings("unchecked")
    private List<Rule> rules(String pkg) {
        return (List<Rule>) DBUtil.performBlocking(dao.database, true, false, new DatabaseQueryTask(dao, pkg));
    }

    @Test
    public void ruleWrittenByRuleActionComesBackByItsPackage() {
        Rule rule = rule("com.example.a", "block ads", 0);
        rule.setFilterUrl("ads");
        rule.setUrlMatchType(MatchType.Regex);
        rule.setCode(404);
        rule.setDeny(true);
        rule.setHttpMethod(HttpMethod.POST);
        RegexRule regex = new RegexRule();
        regex.setName("token");
        regex.setTarget(RequestPart.Headers);
        rule.getRegexRules().add(regex);
        save(rule, 1);
        save(rule("com.example.b", "other", 0), 1);

        List<Rule> back = rules("com.example.a");
        assertEquals(1, back.size());
        Rule read = back.get(0);
        assertEquals(rule.getId(), read.getId());
        assertTrue(read.getId() > 0);
        assertEquals("ads", read.getFilterUrl());
        assertEquals(MatchType.Regex, read.getUrlMatchType());
        assertEquals(Integer.valueOf(404), read.getCode());
        assertTrue(read.isDeny());
        assertEquals(HttpMethod.POST, read.getHttpMethod());
        assertEquals("token", read.getRegexRules().get(0).getName());
        assertEquals(RequestPart.Headers, read.getRegexRules().get(0).getTarget());
    }

    @Test
    public void rulesComeInOrderAndNullPackageGivesAll() {
        save(rule("com.example.a", "second", 2), 1);
        save(rule("com.example.a", "first", 1), 1);
        save(rule("com.example.b", "other", 0), 1);

        List<Rule> back = rules("com.example.a");
        assertEquals("first", back.get(0).getName());
        assertEquals("second", back.get(1).getName());
        assertEquals(3, rules(null).size());
    }

    @Test
    public void savingAgainReplacesAndCodeZeroDeletes() {
        Rule rule = rule("com.example.a", "rule", 0);
        save(rule, 1);
        rule.setEnabled(false);
        save(rule, 1);
        List<Rule> back = rules("com.example.a");
        assertEquals(1, back.size());
        assertEquals(false, back.get(0).isEnabled());

        save(rule, 0);
        assertTrue(rules("com.example.a").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void capturedRequestComesBackByKindFour() {
        SupportSQLiteDatabase db = App.database.getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO http_requests (id, ts, method, packageName, contentTypeEnum, uri, reqHeaders,"
                        + " requestBody, code, success, cached, contentLength) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {"r1", 20L, HttpMethod.POST.id, "com.example.a", ContentType.JSON.id,
                        "https://example.com/api", "{\"Accept\":\"*/*\"}", new byte[] {'{', '}'}, 201, 1, 0, null});
        db.execSQL("INSERT INTO http_requests (id, ts, method, packageName, contentTypeEnum, code, success, cached)"
                + " VALUES ('r0', 10, -1, 'com.example.a', -1, 200, 1, 0)");
        db.execSQL("INSERT INTO http_requests (id, ts, method, packageName, contentTypeEnum, code, success, cached)"
                + " VALUES ('r2', 5, 2, 'com.example.b', 3, 200, 1, 0)");

        List<OkHttpResponse> back = (List<OkHttpResponse>) DBUtil.performBlocking(dao.database, true, false,
                new DatabaseQueryTask("com.example.a", 4));
        assertEquals(2, back.size());
        OkHttpResponse first = back.get(0);
        assertEquals("r0", first.getId());
        assertNull(first.getMethod());
        assertEquals(ContentType.UNKNOWN, first.getContentTypeEnum());
        OkHttpResponse second = back.get(1);
        assertEquals(HttpMethod.POST, second.getMethod());
        assertEquals(ContentType.JSON, second.getContentTypeEnum());
        assertEquals("https://example.com/api", second.getUri());
        assertEquals(201, second.getCode());
        assertArrayEquals(new byte[] {'{', '}'}, second.getRequestBody());
        assertNull(second.getContentLength());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyQueryKindReadsItsTable() {
        SupportSQLiteDatabase db = App.database.getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO app_data (packageName, appName, isFullySupported, supportPercent, requestCount,"
                + " requestsSize, sslBypassEnabled, interceptorEnabled, ruleCount) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[] {"com.example.a", "A", 1, 90, 3, 1024L, 0, 1, null});
        db.execSQL("INSERT INTO dex_cache (packageName, tabs, lastOpened) VALUES (?,?,?)",
                new Object[] {"com.example.a", new byte[] {'[', ']'}, 7});
        for (Object[] row : new Object[][] {{"u1", 100L, 1L}, {"u2", 200L, 2L}}) {
            db.execSQL("INSERT INTO android_projects (uuid, packageName, appVersion, lastSelectedTime, projectName,"
                    + " dateCreate, dateUpdate) VALUES (?, 'com.example.a', 1, ?, ?, ?, 0)",
                    new Object[] {row[0], row[1], row[0], row[2]});
        }
        db.execSQL("INSERT INTO http_requests (id, ts, method, packageName, contentTypeEnum, code, success, cached,"
                + " responseBodyPath) VALUES ('r1', 1, 2, 'com.example.a', 2, 200, 1, 0, '/data/r1')");
        db.execSQL("INSERT INTO http_requests (id, ts, method, packageName, contentTypeEnum, code, success, cached)"
                + " VALUES ('r2', 2, 2, 'com.example.a', 2, 200, 1, 0)");

        AppData appData = (AppData) query(2);
        assertEquals("A", appData.appName);
        assertTrue(appData.interceptorEnabled);
        assertNull(appData.ruleCount);
        assertEquals(7, ((DexProject) query(3)).lastOpened);
        List<AndroidProject> projects =
                (List<AndroidProject>) query(1);
        assertEquals("u1", projects.get(0).uuid);
        assertEquals("u2", ((AndroidProject) query(0)).uuid);
        assertEquals(List.of("/data/r1"), query(5));
        query(6);
        assertTrue(((List<?>) query(4)).isEmpty());
        assertNull(DBUtil.performBlocking(dao.database, true, false, new DatabaseQueryTask("com.example.none", 2)));
    }

    private Object query(int kind) {
        return DBUtil.performBlocking(dao.database, false, true, new DatabaseQueryTask("com.example.a", kind));
    }
}
