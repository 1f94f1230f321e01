/*
 * Reads or deletes one package's rows in a SQLite database through a single entry point, invoke,
 * which picks a query by the integer type fixed at construction and returns the result as a plain
 * Object that the caller must cast. Each private query method prepares its SQL, binds packageName
 * to the placeholders, looks up column indices by name once, then steps through the rows copying
 * each column into a model object. Each one closes its statement in a finally block, whether
 * mapping succeeds or throws. The queryType and packageName fields are the only state; both are
 * final and read by every query, so one instance always runs the same query. Checked exceptions
 * from the statement API leave invoke unchecked through sneakyThrow.
 */
package app.config;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import com.tellalia.httpinterceptor.db.DebugLog;
import com.tellalia.httpinterceptor.db.HttpMethodMap;
import com.tellalia.httpinterceptor.db.RegexRuleListConverter;
import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.models.AppData;
import com.tellalia.httpinterceptor.models.DexProject;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.models.Rule;

import java.util.ArrayList;
import java.util.List;

import app.model.ContentType;
import app.model.HttpMethod;

/**
 * Runs one of the package-scoped database queries, selected by the query type.
 * Any type that is not listed below queries the rules.
 */
public final class DatabaseQueryTask implements Function1<SQLiteConnection, Object> {

    /** What type of query to perform, e.g, [QUERY_TYPE_GET_APP_DATA] */
    public final int queryType;
    /**
     * The value bound to every "?" placeholder. SQL "packageName = NULL" is never true, so a null
     * here makes the equality queries match no rows. The rules query is the exception: it treats
     * null as every package.
     */
    public final String packageName;

    /**
     * Any queryType outside the listed constants falls through to the rules query in invoke, so an
     * unexpected number yields a List of Rule rather than an error.
     */
    public DatabaseQueryTask(String packageName, int queryType) {
        this.queryType = queryType;
        this.packageName = packageName;
    }

    /**
     * Always selects the rules listing for the given package; with a null package the rules of
     * every package are listed.
     */
    public DatabaseQueryTask(TypeConverters dao, String packageName) {
        this.queryType = QUERY_TYPE_LIST_RULES;
        this.packageName = packageName;
    }

    // =========================================================================
    // HTTP logs
    // =========================================================================

    private Object queryHttpRequests(SQLiteConnection db) throws Exception {
        // Rows come back sorted by ascending ts; the SQL sets no tie-breaker, so rows with equal
        // ts come in whatever order SQLite yields them.
        final String query = "SELECT * FROM http_requests WHERE packageName=? ORDER BY ts";
        final SQLiteStatement statement = db.prepare(query);
        try {
            // A null is bound explicitly rather than skipped; under "packageName=?" it compares as
            // unknown, so the result is an empty list rather than unfiltered rows.
            if (packageName == null) statement.bindNull(1);
            else statement.bindText(1, packageName);

            // Indices are looked up by column name once, before the first step, because SELECT *
            // leaves column order to the table definition. getColumnIndexOrThrow fails here,
            // before any row is read, if a column is renamed or dropped.
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            final int _cursorIndexOfTs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ts");
            final int _cursorIndexOfMethod = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "method");
            final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "packageName");
            final int _cursorIndexOfContentTypeEnum = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentTypeEnum");
            final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uri");
            final int _cursorIndexOfReqHeaders = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "reqHeaders");
            final int _cursorIndexOfResHeaders = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resHeaders");
            final int _cursorIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "totalSize");
            final int _cursorIndexOfRequestBody = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "requestBody");
            final int _cursorIndexOfRequestBodyPath = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "requestBodyPath");
            final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "code");
            final int _cursorIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentType");
            final int _cursorIndexOfResponseBody = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "responseBody");
            final int _cursorIndexOfResponseBodyPath = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "responseBodyPath");
            final int _cursorIndexOfContentLength = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentLength");
            final int _cursorIndexOfResponseBodyLength = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "responseBodyLength");
            final int _cursorIndexOfSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "success");
            final int _cursorIndexOfCached = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cached");
            final int _cursorIndexOfStacktrace = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "stacktrace");
            // Each step that returns true produces one element; when no row matches, the loop
            // never runs and an empty list, not null, is returned.
            final List<OkHttpResponse> _result = new ArrayList<OkHttpResponse>();
            while (statement.step()) {
                final OkHttpResponse _item;
                _item = new OkHttpResponse();
                final String _tmpId;
                // The isNull check before getText keeps SQL NULL as Java null; the same pattern
                // repeats for every nullable text and blob column below.
                if (statement.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = statement.getText(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final long _tmpTs;
                // ts is read as a primitive long with no NULL check, unlike the nullable columns.
                _tmpTs = statement.getLong(_cursorIndexOfTs);
                _item.setTs(_tmpTs);
                final HttpMethod _tmpMethod;
                final int _tmp;
                // The method is stored as an integer id and narrowed to int before the lookup.
                _tmp = (int) (statement.getLong(_cursorIndexOfMethod));
                // -1 stands for no method
                if (_tmp == -1) {
                    _tmpMethod = null;
                } else {
                    // Ids missing from HttpMethodMap.BY_ID become HttpMethod.UNKNOWN rather than
                    // null, so only the explicit -1 gives a null method. For example, a stored -1
                    // yields null, while an id absent from the map yields UNKNOWN.
                    _tmpMethod = HttpMethodMap.BY_ID.getOrDefault(_tmp, HttpMethod.UNKNOWN);
                }
                _item.setMethod(_tmpMethod);
                final String _tmpPackageName;
                if (statement.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = statement.getText(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final ContentType _tmpContentTypeEnum;
                final int _tmp_1;
                _tmp_1 = (int) (statement.getLong(_cursorIndexOfContentTypeEnum));
                // Unlike the method column, -1 here maps to ContentType.UNKNOWN, not null. An id
                // absent from DebugLog.CONTENT_TYPES falls back to UNKNOWN as well, so both
                // branches share one default.
                if (_tmp_1 == -1) {
                    _tmpContentTypeEnum = ContentType.UNKNOWN;
                } else {
                    _tmpContentTypeEnum = DebugLog.CONTENT_TYPES.getOrDefault(_tmp_1, ContentType.UNKNOWN);
                }
                _item.setContentTypeEnum(_tmpContentTypeEnum);
                final String _tmpUri;
                if (statement.isNull(_cursorIndexOfUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = statement.getText(_cursorIndexOfUri);
                }
                _item.setUri(_tmpUri);
                final String _tmpReqHeaders;
                if (statement.isNull(_cursorIndexOfReqHeaders)) {
                    _tmpReqHeaders = null;
                } else {
                    _tmpReqHeaders = statement.getText(_cursorIndexOfReqHeaders);
                }
                _item.setReqHeaders(_tmpReqHeaders);
                final String _tmpResHeaders;
                if (statement.isNull(_cursorIndexOfResHeaders)) {
                    _tmpResHeaders = null;
                } else {
                    _tmpResHeaders = statement.getText(_cursorIndexOfResHeaders);
                }
                _item.setResHeaders(_tmpResHeaders);
                final Long _tmpTotalSize;
                if (statement.isNull(_cursorIndexOfTotalSize)) {
                    _tmpTotalSize = null;
                } else {
                    // Nullable numeric columns are read into boxed types, so a NULL totalSize
                    // stays null rather than becoming 0.
                    _tmpTotalSize = statement.getLong(_cursorIndexOfTotalSize);
                }
                _item.setTotalSize(_tmpTotalSize);
                final byte[] _tmpRequestBody;
                if (statement.isNull(_cursorIndexOfRequestBody)) {
                    _tmpRequestBody = null;
                } else {
                    // The request body arrives as raw BLOB bytes. requestBodyPath, read next, is a
                    // separate nullable text column, so either, both or neither may be null for a
                    // row.
                    _tmpRequestBody = statement.getBlob(_cursorIndexOfRequestBody);
                }
                _item.setRequestBody(_tmpRequestBody);
                final String _tmpRequestBodyPath;
                if (statement.isNull(_cursorIndexOfRequestBodyPath)) {
                    _tmpRequestBodyPath = null;
                } else {
                    _tmpRequestBodyPath = statement.getText(_cursorIndexOfRequestBodyPath);
                }
                _item.setRequestBodyPath(_tmpRequestBodyPath);
                final int _tmpCode;
                // code is read straight as an int with no NULL check, like the other primitive
                // fields.
                _tmpCode = (int) (statement.getLong(_cursorIndexOfCode));
                _item.setCode(_tmpCode);
                final String _tmpContentType;
                if (statement.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = statement.getText(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final byte[] _tmpResponseBody;
                if (statement.isNull(_cursorIndexOfResponseBody)) {
                    _tmpResponseBody = null;
                } else {
                    _tmpResponseBody = statement.getBlob(_cursorIndexOfResponseBody);
                }
                _item.setResponseBody(_tmpResponseBody);
                final String _tmpResponseBodyPath;
                if (statement.isNull(_cursorIndexOfResponseBodyPath)) {
                    _tmpResponseBodyPath = null;
                } else {
                    _tmpResponseBodyPath = statement.getText(_cursorIndexOfResponseBodyPath);
                }
                _item.setResponseBodyPath(_tmpResponseBodyPath);
                final Long _tmpContentLength;
                if (statement.isNull(_cursorIndexOfContentLength)) {
                    _tmpContentLength = null;
                } else {
                    _tmpContentLength = statement.getLong(_cursorIndexOfContentLength);
                }
                _item.setContentLength(_tmpContentLength);
                final Integer _tmpResponseBodyLength;
                if (statement.isNull(_cursorIndexOfResponseBodyLength)) {
                    _tmpResponseBodyLength = null;
                } else {
                    // responseBodyLength is stored as a 64-bit integer and narrowed to int, so a
                    // value above Integer.MAX_VALUE keeps only its low 32 bits.
                    _tmpResponseBodyLength = (int) (statement.getLong(_cursorIndexOfResponseBodyLength));
                }
                _item.setResponseBodyLength(_tmpResponseBodyLength);
                final boolean _tmpSuccess;
                final int _tmp_2;
                _tmp_2 = (int) (statement.getLong(_cursorIndexOfSuccess));
                // Flags are stored as integers and any nonzero value reads as true: 1 or 2 give
                // true, 0 gives false. cached below decodes the same way.
                _tmpSuccess = _tmp_2 != 0;
                _item.setSuccess(_tmpSuccess);
                final boolean _tmpCached;
                final int _tmp_3;
                _tmp_3 = (int) (statement.getLong(_cursorIndexOfCached));
                _tmpCached = _tmp_3 != 0;
                _item.setCached(_tmpCached);
                final String _tmpStacktrace;
                if (statement.isNull(_cursorIndexOfStacktrace)) {
                    _tmpStacktrace = null;
                } else {
                    _tmpStacktrace = statement.getText(_cursorIndexOfStacktrace);
                }
                _item.setStacktrace(_tmpStacktrace);
                // Each item is added only after every field is set. If a row fails midway, the
                // exception leaves the method and the partly built list is discarded with it.
                _result.add(_item);
            }
            // The finally block closes the statement whether the loop completes or a mapping step
            // throws.
            return _result;
        } finally {
            statement.close();
        }
    }

    // =========================================================================
    // App data
    // =========================================================================

    private AppData queryAppData(SQLiteConnection _connection) throws Exception {
        // Only the first row stepped is mapped; any further rows with the same packageName are
        // ignored.
        final String _sql = "SELECT * FROM app_data WHERE packageName=?";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // Same by-name lookup as the other queries; a missing column throws here, before step.
            final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _columnIndexOfAppName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appName");
            final int _columnIndexOfIsFullySupported = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullySupported");
            final int _columnIndexOfSupportPercent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportPercent");
            final int _columnIndexOfRequestCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requestCount");
            final int _columnIndexOfRequestsSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requestsSize");
            final int _columnIndexOfSslBypassEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sslBypassEnabled");
            final int _columnIndexOfInterceptorEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "interceptorEnabled");
            final int _columnIndexOfRuleCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleCount");
            final AppData _result;
            // A single step decides the result. No matching row returns null, so callers must
            // treat null as no data for this package, and a null packageName always lands there.
            if (_stmt.step()) {
                _result = new AppData();
                final String _tmpPackageName;
                if (_stmt.isNull(_columnIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
                }
                // AppData members are assigned directly, whereas OkHttpResponse above is filled
                // through setters; either way each column maps to the member of the same name.
                _result.packageName = _tmpPackageName;
                final String _tmpAppName;
                if (_stmt.isNull(_columnIndexOfAppName)) {
                    _tmpAppName = null;
                } else {
                    _tmpAppName = _stmt.getText(_columnIndexOfAppName);
                }
                _result.appName = _tmpAppName;
                final boolean _tmpIsFullySupported;
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfIsFullySupported));
                _tmpIsFullySupported = _tmp != 0;
                _result.isFullySupported = _tmpIsFullySupported;
                final int _tmpSupportPercent;
                // supportPercent and requestCount are narrowed from long to int; values beyond int
                // range keep only their low 32 bits.
                _tmpSupportPercent = (int) (_stmt.getLong(_columnIndexOfSupportPercent));
                _result.supportPercent = _tmpSupportPercent;
                final int _tmpRequestCount;
                _tmpRequestCount = (int) (_stmt.getLong(_columnIndexOfRequestCount));
                _result.requestCount = _tmpRequestCount;
                final long _tmpRequestsSize;
                _tmpRequestsSize = _stmt.getLong(_columnIndexOfRequestsSize);
                _result.requestsSize = _tmpRequestsSize;
                final boolean _tmpSslBypassEnabled;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfSslBypassEnabled));
                _tmpSslBypassEnabled = _tmp_1 != 0;
                _result.sslBypassEnabled = _tmpSslBypassEnabled;
                final boolean _tmpInterceptorEnabled;
                final int _tmp_2;
                _tmp_2 = (int) (_stmt.getLong(_columnIndexOfInterceptorEnabled));
                _tmpInterceptorEnabled = _tmp_2 != 0;
                _result.interceptorEnabled = _tmpInterceptorEnabled;
                final Integer _tmpRuleCount;
                // ruleCount is the only nullable number in this row, so it stays a boxed Integer
                // and NULL maps to null.
                if (_stmt.isNull(_columnIndexOfRuleCount)) {
                    _tmpRuleCount = null;
                } else {
                    _tmpRuleCount = (int) (_stmt.getLong(_columnIndexOfRuleCount));
                }
                _result.ruleCount = _tmpRuleCount;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    // =========================================================================
    // Dex files
    // =========================================================================

    private DexProject queryOpenDexFiles(SQLiteConnection connection) throws Exception {
        // As in queryAppData, only the first matching row is mapped, and null is returned when
        // none matches.
        String query = "SELECT * FROM dex_cache WHERE packageName=?";
        final SQLiteStatement statement = connection.prepare(query);
        try {
            if (packageName == null) statement.bindNull(1);
            else statement.bindText(1, packageName);

            // Only these three columns are mapped; any other column of dex_cache is left unread.
            int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "packageName");
            int _cursorIndexOfTabs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tabs");
            int _cursorIndexOfLastOpened = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastOpened");
            DexProject _result;
            if (statement.step()) {
                _result = new DexProject();
                final String _tmpPackageName;
                if (statement.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = statement.getText(_cursorIndexOfPackageName);
                }
                // A NULL packageName in the stored row aborts the query with NullPointerException,
                // which invoke passes on to its caller; the finally block still closes the
                // statement.
                if (_tmpPackageName == null) {
                    throw new NullPointerException("packageName is marked non-null but is null");
                }
                _result.packageName = _tmpPackageName;
                // tabs is kept as its raw BLOB bytes, with SQL NULL mapped to null; decoding those
                // bytes is left to whoever reads DexProject.
                _result.tabs = statement.isNull(_cursorIndexOfTabs) ? null : statement.getBlob(_cursorIndexOfTabs);
                // lastOpened has no NULL check and is narrowed from long to int.
                _result.lastOpened = (int) statement.getLong(_cursorIndexOfLastOpened);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            statement.close();
        }
    }

    // =========================================================================
    // android projects
    // =========================================================================

    private List<AndroidProject> queryAndroidProjects(SQLiteConnection _connection) throws Exception {
        // Projects are returned oldest dateCreate first. Each row goes through the same field
        // mapping as queryAndroidProject.
        final String _sql = "SELECT * FROM android_projects WHERE packageName=? ORDER BY dateCreate";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
            final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appVersion");
            final int _columnIndexOfLastSelectedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSelectedTime");
            final int _columnIndexOfAppVersionCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appVersionCode");
            final int _columnIndexOfProjectPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectPath");
            final int _columnIndexOfApkPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "apkPath");
            final int _columnIndexOfApkUnpackedPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "apkUnpackedPath");
            final int _columnIndexOfProjectName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectName");
            final int _columnIndexOfDateCreate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateCreate");
            final int _columnIndexOfDateUpdate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateUpdate");
            final List<AndroidProject> _result = new ArrayList<AndroidProject>();
            while (_stmt.step()) {
                final AndroidProject _item;
                _item = new AndroidProject();
                final String _tmpUuid;
                if (_stmt.isNull(_columnIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid);
                }
                // uuid must be present in every row. One NULL uuid throws and discards the
                // projects already collected, because the list is returned only after the loop
                // ends.
                if (_tmpUuid == null) {
                    throw new NullPointerException("uuid is marked non-null but is null");
                }
                _item.uuid = _tmpUuid;
                final String _tmpPackageName;
                if (_stmt.isNull(_columnIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
                }
                _item.packageName = _tmpPackageName;
                final int _tmpAppVersion;
                // appVersion is numeric and narrowed to int, while appVersionCode below is read as
                // text.
                _tmpAppVersion = (int) (_stmt.getLong(_columnIndexOfAppVersion));
                _item.appVersion = _tmpAppVersion;
                final long _tmpLastSelectedTime;
                _tmpLastSelectedTime = _stmt.getLong(_columnIndexOfLastSelectedTime);
                _item.lastSelectedTime = _tmpLastSelectedTime;
                final String _tmpAppVersionCode;
                if (_stmt.isNull(_columnIndexOfAppVersionCode)) {
                    _tmpAppVersionCode = null;
                } else {
                    _tmpAppVersionCode = _stmt.getText(_columnIndexOfAppVersionCode);
                }
                _item.appVersionCode = _tmpAppVersionCode;
                final String _tmpProjectPath;
                if (_stmt.isNull(_columnIndexOfProjectPath)) {
                    _tmpProjectPath = null;
                } else {
                    _tmpProjectPath = _stmt.getText(_columnIndexOfProjectPath);
                }
                _item.projectPath = _tmpProjectPath;
                final String _tmpApkPath;
                if (_stmt.isNull(_columnIndexOfApkPath)) {
                    _tmpApkPath = null;
                } else {
                    _tmpApkPath = _stmt.getText(_columnIndexOfApkPath);
                }
                _item.apkPath = _tmpApkPath;
                final String _tmpApkUnpackedPath;
                if (_stmt.isNull(_columnIndexOfApkUnpackedPath)) {
                    _tmpApkUnpackedPath = null;
                } else {
                    _tmpApkUnpackedPath = _stmt.getText(_columnIndexOfApkUnpackedPath);
                }
                _item.apkUnpackedPath = _tmpApkUnpackedPath;
                final String _tmpProjectName;
                if (_stmt.isNull(_columnIndexOfProjectName)) {
                    _tmpProjectName = null;
                } else {
                    _tmpProjectName = _stmt.getText(_columnIndexOfProjectName);
                }
                _item.projectName = _tmpProjectName;
                final long _tmpDateCreate;
                _tmpDateCreate = _stmt.getLong(_columnIndexOfDateCreate);
                _item.dateCreate = _tmpDateCreate;
                final long _tmpDateUpdate;
                _tmpDateUpdate = _stmt.getLong(_columnIndexOfDateUpdate);
                _item.dateUpdate = _tmpDateUpdate;
                // Items are appended in the SQL order, so the list keeps the dateCreate ordering.
                _result.add(_item);
            }
            // An empty list comes back when no project matches, including when packageName is
            // null.
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private AndroidProject queryAndroidProject(SQLiteConnection _connection) throws Exception {
        // Sorting by lastSelectedTime descending and keeping one row picks the most recently
        // selected project. With times 100 and 250, the 250 row is returned; which row wins a tie
        // is left to SQLite.
        final String _sql = "SELECT * FROM  android_projects WHERE packageName=? ORDER BY lastSelectedTime DESC LIMIT 1";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
            final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appVersion");
            final int _columnIndexOfLastSelectedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSelectedTime");
            final int _columnIndexOfAppVersionCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appVersionCode");
            final int _columnIndexOfProjectPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectPath");
            final int _columnIndexOfApkPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "apkPath");
            final int _columnIndexOfApkUnpackedPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "apkUnpackedPath");
            final int _columnIndexOfProjectName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectName");
            final int _columnIndexOfDateCreate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateCreate");
            final int _columnIndexOfDateUpdate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateUpdate");
            final AndroidProject _result;
            // The mapping below mirrors queryAndroidProjects field by field, so a column change
            // made in one must be repeated in the other.
            if (_stmt.step()) {
                _result = new AndroidProject();
                final String _tmpUuid;
                if (_stmt.isNull(_columnIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid);
                }
                // A NULL uuid throws before any later field is read, so no partly filled project
                // is returned.
                if (_tmpUuid == null) {
                    throw new NullPointerException("uuid is marked non-null but is null");
                }
                _result.uuid = _tmpUuid;
                final String _tmpPackageName;
                if (_stmt.isNull(_columnIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
                }
                _result.packageName = _tmpPackageName;
                final int _tmpAppVersion;
                _tmpAppVersion = (int) (_stmt.getLong(_columnIndexOfAppVersion));
                _result.appVersion = _tmpAppVersion;
                final long _tmpLastSelectedTime;
                _tmpLastSelectedTime = _stmt.getLong(_columnIndexOfLastSelectedTime);
                _result.lastSelectedTime = _tmpLastSelectedTime;
                final String _tmpAppVersionCode;
                if (_stmt.isNull(_columnIndexOfAppVersionCode)) {
                    _tmpAppVersionCode = null;
                } else {
                    _tmpAppVersionCode = _stmt.getText(_columnIndexOfAppVersionCode);
                }
                _result.appVersionCode = _tmpAppVersionCode;
                final String _tmpProjectPath;
                if (_stmt.isNull(_columnIndexOfProjectPath)) {
                    _tmpProjectPath = null;
                } else {
                    _tmpProjectPath = _stmt.getText(_columnIndexOfProjectPath);
                }
                _result.projectPath = _tmpProjectPath;
                final String _tmpApkPath;
                if (_stmt.isNull(_columnIndexOfApkPath)) {
                    _tmpApkPath = null;
                } else {
                    _tmpApkPath = _stmt.getText(_columnIndexOfApkPath);
                }
                _result.apkPath = _tmpApkPath;
                final String _tmpApkUnpackedPath;
                if (_stmt.isNull(_columnIndexOfApkUnpackedPath)) {
                    _tmpApkUnpackedPath = null;
                } else {
                    _tmpApkUnpackedPath = _stmt.getText(_columnIndexOfApkUnpackedPath);
                }
                _result.apkUnpackedPath = _tmpApkUnpackedPath;
                final String _tmpProjectName;
                if (_stmt.isNull(_columnIndexOfProjectName)) {
                    _tmpProjectName = null;
                } else {
                    _tmpProjectName = _stmt.getText(_columnIndexOfProjectName);
                }
                _result.projectName = _tmpProjectName;
                final long _tmpDateCreate;
                _tmpDateCreate = _stmt.getLong(_columnIndexOfDateCreate);
                _result.dateCreate = _tmpDateCreate;
                final long _tmpDateUpdate;
                _tmpDateUpdate = _stmt.getLong(_columnIndexOfDateUpdate);
                _result.dateUpdate = _tmpDateUpdate;
            } else {
                // No project for the package returns null rather than an empty object.
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    // =========================================================================
    // Rules
    // =========================================================================

    private List<Rule> queryRules(SQLiteConnection _connection) throws Exception {
        // The package is bound twice: parameter 1 feeds "? IS NULL" and parameter 2 feeds the
        // equality. With packageName null the first test is true for every row, so rules of all
        // packages come back; with "a.b" only rules whose packageName is "a.b" match. Results are
        // ordered by ord.
        final String _sql = "SELECT * FROM rules  WHERE ? IS NULL OR packageName=? ORDER BY ord";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // Both placeholders receive the same value, so the null test and the equality always
            // agree about which package is meant.
            if (packageName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindText(2, packageName);
            }
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enabled");
            final int _columnIndexOfPreventRequest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "preventRequest");
            final int _columnIndexOfDeny = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deny");
            final int _columnIndexOfAffectRequest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "affectRequest");
            final int _columnIndexOfAffectResponse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "affectResponse");
            final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _columnIndexOfFilterUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filterUrl");
            final int _columnIndexOfUrlMatchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlMatchType");
            final int _columnIndexOfCodeMatchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "codeMatchType");
            final int _columnIndexOfRequestBodyMatchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requestBodyMatchType");
            final int _columnIndexOfResponseBodyMatchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseBodyMatchType");
            final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
            final int _columnIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
            final int _columnIndexOfBodyMatchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bodyMatchType");
            final int _columnIndexOfHttpMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "httpMethod");
            final int _columnIndexOfRegexRules = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "regexRules");
            final int _columnIndexOfOrd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ord");
            // One Rule per row. When packageName is null, rules of different packages are
            // interleaved and ordered only by ord.
            final List<Rule> _result = new ArrayList<Rule>();
            while (_stmt.step()) {
                final Rule _item;
                _item = new Rule();
                final long _tmpId;
                // id is read as a primitive long with no NULL check.
                _tmpId = _stmt.getLong(_columnIndexOfId);
                _item.setId(_tmpId);
                final boolean _tmpEnabled;
                final int _tmp;
                // The five flags from enabled through affectResponse all decode the same way:
                // nonzero is true, zero is false.
                _tmp = (int) (_stmt.getLong(_columnIndexOfEnabled));
                _tmpEnabled = _tmp != 0;
                _item.setEnabled(_tmpEnabled);
                final boolean _tmpPreventRequest;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfPreventRequest));
                _tmpPreventRequest = _tmp_1 != 0;
                _item.setPreventRequest(_tmpPreventRequest);
                final boolean _tmpDeny;
                final int _tmp_2;
                _tmp_2 = (int) (_stmt.getLong(_columnIndexOfDeny));
                _tmpDeny = _tmp_2 != 0;
                _item.setDeny(_tmpDeny);
                final boolean _tmpAffectRequest;
                final int _tmp_3;
                _tmp_3 = (int) (_stmt.getLong(_columnIndexOfAffectRequest));
                _tmpAffectRequest = _tmp_3 != 0;
                _item.setAffectRequest(_tmpAffectRequest);
                final boolean _tmpAffectResponse;
                final int _tmp_4;
                _tmp_4 = (int) (_stmt.getLong(_columnIndexOfAffectResponse));
                _tmpAffectResponse = _tmp_4 != 0;
                _item.setAffectResponse(_tmpAffectResponse);
                final String _tmpName;
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_columnIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpPackageName;
                if (_stmt.isNull(_columnIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final String _tmpFilterUrl;
                if (_stmt.isNull(_columnIndexOfFilterUrl)) {
                    _tmpFilterUrl = null;
                } else {
                    _tmpFilterUrl = _stmt.getText(_columnIndexOfFilterUrl);
                }
                _item.setFilterUrl(_tmpFilterUrl);
                final String _tmp_5;
                if (_stmt.isNull(_columnIndexOfUrlMatchType)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _stmt.getText(_columnIndexOfUrlMatchType);
                }
                // A NULL match type stays null; only non-null text is handed to
                // TypeConverters.toFilterType. The same guard repeats for the code, request-body,
                // response-body and body match types.
                _item.setUrlMatchType(_tmp_5 == null ? null : TypeConverters.toFilterType(_tmp_5));
                final String _tmp_6;
                if (_stmt.isNull(_columnIndexOfCodeMatchType)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _stmt.getText(_columnIndexOfCodeMatchType);
                }
                _item.setCodeMatchType(_tmp_6 == null ? null : TypeConverters.toFilterType(_tmp_6));
                final String _tmp_7;
                if (_stmt.isNull(_columnIndexOfRequestBodyMatchType)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _stmt.getText(_columnIndexOfRequestBodyMatchType);
                }
                _item.setRequestBodyMatchType(_tmp_7 == null ? null : TypeConverters.toFilterType(_tmp_7));
                final String _tmp_8;
                if (_stmt.isNull(_columnIndexOfResponseBodyMatchType)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _stmt.getText(_columnIndexOfResponseBodyMatchType);
                }
                _item.setResponseBodyMatchType(_tmp_8 == null ? null : TypeConverters.toFilterType(_tmp_8));
                final String _tmpBody;
                if (_stmt.isNull(_columnIndexOfBody)) {
                    _tmpBody = null;
                } else {
                    _tmpBody = _stmt.getText(_columnIndexOfBody);
                }
                _item.setBody(_tmpBody);
                // code is optional for a rule, so NULL maps to a null Integer instead of 0;
                // present values are narrowed to int.
                _item.setCode(_stmt.isNull(_columnIndexOfCode) ? null : (int) (_stmt.getLong(_columnIndexOfCode)));
                final String _tmp_9;
                if (_stmt.isNull(_columnIndexOfBodyMatchType)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _stmt.getText(_columnIndexOfBodyMatchType);
                }
                _item.setBodyMatchType(_tmp_9 == null ? null : TypeConverters.toFilterType(_tmp_9));
                final HttpMethod _tmpHttpMethod;
                if (_stmt.isNull(_columnIndexOfHttpMethod)) {
                    _tmpHttpMethod = null;
                } else {
                    final String _tmp_10;
                    _tmp_10 = _stmt.getText(_columnIndexOfHttpMethod);
                    // Stored method names map one to one onto HttpMethod constants, including ALL
                    // and UNKNOWN. The match is exact and case-sensitive, so any other text, such
                    // as a lower-case "get", throws and ends the whole query. The switch is
                    // reached only for non-null text, since switching on a null String would throw
                    // NullPointerException.
                    switch (_tmp_10) {
                        case "OPTIONS":
                            _tmpHttpMethod = HttpMethod.OPTIONS;
                            break;
                        case "ALL":
                            _tmpHttpMethod = HttpMethod.ALL;
                            break;
                        case "GET":
                            _tmpHttpMethod = HttpMethod.GET;
                            break;
                        case "PUT":
                            _tmpHttpMethod = HttpMethod.PUT;
                            break;
                        case "POST":
                            _tmpHttpMethod = HttpMethod.POST;
                            break;
                        case "PATCH":
                            _tmpHttpMethod = HttpMethod.PATCH;
                            break;
                        case "UNKNOWN":
                            _tmpHttpMethod = HttpMethod.UNKNOWN;
                            break;
                        case "DELETE":
                            _tmpHttpMethod = HttpMethod.DELETE;
                            break;
                        default:
                            // The message carries the offending value, so the bad row can be
                            // found; invoke rethrows this unchanged.
                            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _tmp_10);
                    }
                }
                // The method is null only when the stored column is NULL.
                _item.setHttpMethod(_tmpHttpMethod);
                final String _tmp_11;
                if (_stmt.isNull(_columnIndexOfRegexRules)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _stmt.getText(_columnIndexOfRegexRules);
                }
                // The regexRules text, possibly null, is handed unchanged to
                // RegexRuleListConverter.toList, and its result becomes the rule's list.
                _item.setRegexRules(RegexRuleListConverter.toList(_tmp_11));
                final int _tmpOrd;
                // ord, which this query sorts by, is narrowed from long to int.
                _tmpOrd = (int) (_stmt.getLong(_columnIndexOfOrd));
                _item.setOrd(_tmpOrd);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    // =========================================================================
    // Response body paths
    // =========================================================================

    private List<String> queryResponseBodyPaths(SQLiteConnection _connection) throws Exception {
        // Only responseBodyPath is selected, so it is read by position 0 rather than through a
        // name lookup.
        final String _sql = "SELECT responseBodyPath FROM http_requests WHERE packageName=? AND responseBodyPath IS NOT null";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            final List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
                final String _item;
                if (_stmt.isNull(0)) {
                    _item = null;
                } else {
                    _item = _stmt.getText(0);
                }
                // Paths are not deduplicated and no ORDER BY is given, so two requests sharing a
                // path add it twice, in the order SQLite yields them.
                _result.add(_item);
            }
            // An empty list comes back if no request of the package has a stored path.
            return _result;
        } finally {
            _stmt.close();
        }
    }

    // =========================================================================
    // Delete
    // =========================================================================

    private Object deleteHttpRequests(SQLiteConnection connection) throws Exception {
        // Deletes every logged request of the package; a null packageName deletes nothing, because
        // the equality never matches.
        final String query = "DELETE FROM http_requests WHERE packageName=?";
        final SQLiteStatement statement = connection.prepare(query);
        try {
            if (packageName == null) statement.bindNull(1);
            else statement.bindText(1, packageName);
            // A DELETE yields no rows, so a single step runs it to completion and its boolean
            // result is not needed.
            statement.step();
            // null is the task result for this query type, so callers get nothing back from a
            // delete.
            return null;
        } finally {
            statement.close();
        }
    }

    // =========================================================================
    // Entry point
    // =========================================================================

    @Override
    public Object invoke(SQLiteConnection connection) {
        try {
            // QUERY_TYPE_LIST_RULES and every unlisted value share the default branch. The return
            // type differs by case (AppData, DexProject, AndroidProject, one of the Lists, or
            // null), so the caller must cast to the type matching the query it asked for.
            switch (queryType) {
                case QUERY_TYPE_GET_APP_DATA: return queryAppData(connection);
                case QUERY_TYPE_OPEN_DEX: return queryOpenDexFiles(connection);
                case QUERY_TYPE_LIST_ANDROID_PROJECTS: return queryAndroidProjects(connection);
                case QUERY_TYPE_SINGLE_ANDROID_PROJECT: return queryAndroidProject(connection);
                case QUERY_TYPE_RESPONSE_BODY_PATHS: return queryResponseBodyPaths(connection);
                case QUERY_TYPE_QUERY_LOGS: return queryHttpRequests(connection);
                case QUERY_TYPE_DELETE_DATA: return deleteHttpRequests(connection);
                default: return queryRules(connection);
            }
        } catch (Throwable thrown) {
            // Catching Throwable and passing it to sneakyThrow rethrows the original exception,
            // checked or not, without wrapping it. The throw keyword here only satisfies the
            // compiler, since sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable unchecked, since the task interface declares no exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so nothing is converted and the
        // original throwable propagates as is. At the call site T is inferred as RuntimeException,
        // which is why invoke needs no throws clause.
        throw (T) thrown;
    }


    // =========================================================================
    // Statics
    // =========================================================================

    /** Query: fetch app data */
    private final static int QUERY_TYPE_GET_APP_DATA = 2;

    /** Query: fetch list of android projects */
    private final static int QUERY_TYPE_LIST_ANDROID_PROJECTS = 1;
    /** Query: fetch one android project */
    private final static int QUERY_TYPE_SINGLE_ANDROID_PROJECT = 0;

    /** Query: fetch list of rules */
    private final static int QUERY_TYPE_LIST_RULES = 7;

    /** Query: get opened dex files */
    private final static int QUERY_TYPE_OPEN_DEX = 3;

    /** Query: query logs */
    private final static int QUERY_TYPE_QUERY_LOGS = 4;
    /** Query: list of stored response body paths of the package */
    private final static int QUERY_TYPE_RESPONSE_BODY_PATHS = 5;
    /** Query: delete all logged requests of the package */
    private final static int QUERY_TYPE_DELETE_DATA = 6;

}
