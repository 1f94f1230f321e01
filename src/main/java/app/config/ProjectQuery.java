/*
 * Runs one of three statements against the android_projects table on a given SQLite connection,
 * picked by the kind fixed at construction. The two strings are bound as statement parameters, but
 * their meaning depends on kind: package name then project name for the existence check, project
 * name then package name for the load, and new name then uuid for the rename. Each branch prepares
 * its statement, binds, steps, and closes it in a finally block, so the statement is released even
 * when binding or reading throws. The result comes back as a Boolean, an AndroidProject, or null.
 */
package app.config;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import com.tellalia.httpinterceptor.models.AndroidProject;

/**
 * Instances are immutable, so one query object can be invoked more than once against different
 * connections with the same parameters.
 */
public final class ProjectQuery implements Function1<SQLiteConnection, Object> {
    /**
     * Only 0 and 1 are special; any other value, such as 2 or -1, falls through to the rename
     * branch, since nothing validates it.
     */
    public final int kind;
    /**
     * Package name for kind 0, project name for kind 1, new project name for the rename.
     */
    public final String first;
    /**
     * Project name for kind 0, package name for kind 1, uuid of the row to rename otherwise.
     */
    public final String second;

    /**
     * Values are stored as given, including null; each branch decides whether a null becomes a SQL
     * NULL binding.
     */
    public ProjectQuery(int kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 0 checks whether a project exists, kind 1 loads a project,
     * any other kind renames the project with the given uuid.
     */
    @Override
    public final Object invoke(SQLiteConnection connection) {
        String uuidValue;
        String columnValue;
        switch (this.kind) {
            case 0:
                // EXISTS always yields exactly one row holding 0 or 1, so a single step is enough.
                SQLiteStatement existsStatement = connection.prepare(
                        "SELECT EXISTS(SELECT * FROM android_projects" + " WHERE packageName=? AND projectName=?)"
                );
                try {
                    String inputValue = this.first;
                    // A null binds SQL NULL, and `packageName=NULL` never matches in SQL, so a
                    // null input makes this branch return false.
                    if (inputValue == null) {
                        existsStatement.bindNull(1);
                    } else {
                        existsStatement.bindText(1, inputValue);
                    }
                    String nameValue = this.second;
                    if (nameValue == null) {
                        existsStatement.bindNull(2);
                    } else {
                        existsStatement.bindText(2, nameValue);
                    }
                    Boolean returnStatus = false;
                    // The step result guards the read, so getLong(0) is only called once a row is
                    // present; a stored value of 1 gives true, and 0 gives false.
                    if (existsStatement.step() ? (((int) existsStatement.getLong(0)) != 0) : false) {
                        returnStatus = true;
                    }
                    Boolean returnStatus2 = returnStatus;
                    return returnStatus2;
                } finally {
                    existsStatement.close();
                }
            case 1:
                // Placeholder order is the reverse of kind 0: project name is bound first, package
                // name second.
                String projectName = this.first;
                SQLiteStatement selectStatement = connection.prepare(
                        "SELECT * FROM android_projects WHERE projectName=? AND packageName=? "
                );
                try {
                    // Unlike the other parameters, the project name is bound with bindText without
                    // a null branch.
                    selectStatement.bindText(1, projectName);
                    String packageName = this.second;
                    if (packageName == null) {
                        selectStatement.bindNull(2);
                    } else {
                        selectStatement.bindText(2, packageName);
                    }
                    // Column positions are looked up by name once before stepping, because SELECT
                    // * follows table column order; a missing column throws before any row is
                    // read.
                    int uuidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "uuid");
                    int packageNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "packageName");
                    int appVersionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "appVersion");
                    int lastSelectedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "lastSelectedTime");
                    int appVersionCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "appVersionCode");
                    int projectPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "projectPath");
                    int apkPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "apkPath");
                    int apkUnpackedPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "apkUnpackedPath");
                    int projectNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "projectName");
                    int dateCreateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "dateCreate");
                    int dateUpdateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(selectStatement, "dateUpdate");
                    // Stays null when no row matches, which is what the caller receives.
                    AndroidProject androidProject = null;
                    // Only the first matching row is read; any further rows with the same names
                    // are ignored.
                    if (selectStatement.step()) {
                        androidProject = new AndroidProject();
                        if (selectStatement.isNull(uuidIndex)) {
                            uuidValue = null;
                        } else {
                            uuidValue = selectStatement.getText(uuidIndex);
                        }
                        // A row with a NULL uuid throws instead of returning a partly filled
                        // project.
                        if (uuidValue != null) {
                            androidProject.uuid = uuidValue;
                            if (selectStatement.isNull(packageNameIndex)) {
                                columnValue = null;
                            } else {
                                columnValue = selectStatement.getText(packageNameIndex);
                            }
                            androidProject.packageName = columnValue;
                            // Read as a long and cast to int, so a value outside int range keeps
                            // only its low 32 bits; SQLite reads a NULL integer as 0.
                            androidProject.appVersion = (int) selectStatement.getLong(appVersionIndex);
                            // The long columns are read without an isNull check, so a NULL here
                            // becomes 0.
                            androidProject.lastSelectedTime = selectStatement.getLong(lastSelectedTimeIndex);
                            // One local is reused for each nullable text column, with each one
                            // copied into the project before the next is read.
                            if (selectStatement.isNull(appVersionCodeIndex)) {
                                columnValue = null;
                            } else {
                                columnValue = selectStatement.getText(appVersionCodeIndex);
                            }
                            androidProject.appVersionCode = columnValue;
                            if (selectStatement.isNull(projectPathIndex)) {
                                columnValue = null;
                            } else {
                                columnValue = selectStatement.getText(projectPathIndex);
                            }
                            androidProject.projectPath = columnValue;
                            if (selectStatement.isNull(apkPathIndex)) {
                                columnValue = null;
                            } else {
                                columnValue = selectStatement.getText(apkPathIndex);
                            }
                            androidProject.apkPath = columnValue;
                            if (selectStatement.isNull(apkUnpackedPathIndex)) {
                                columnValue = null;
                            } else {
                                columnValue = selectStatement.getText(apkUnpackedPathIndex);
                            }
                            androidProject.apkUnpackedPath = columnValue;
                            if (selectStatement.isNull(projectNameIndex)) {
                                columnValue = null;
                            } else {
                                columnValue = selectStatement.getText(projectNameIndex);
                            }
                            androidProject.projectName = columnValue;
                            androidProject.dateCreate = selectStatement.getLong(dateCreateIndex);
                            androidProject.dateUpdate = selectStatement.getLong(dateUpdateIndex);
                        } else {
                            throw new NullPointerException("uuid is marked non-null but is null");
                        }
                    }
                    return androidProject;
                } finally {
                    selectStatement.close();
                }
            default:
                // For the rename, the first string is the new name and the second is the uuid that
                // selects the row.
                String newProjectName = this.first;
                SQLiteStatement updateStatement = connection.prepare("UPDATE android_projects SET projectName=? WHERE uuid=?");
                try {
                    updateStatement.bindText(1, newProjectName);
                    String uuid = this.second;
                    if (uuid == null) {
                        updateStatement.bindNull(2);
                    } else {
                        updateStatement.bindText(2, uuid);
                    }
                    // The boolean result of step is ignored, so a uuid matching no row leaves the
                    // table unchanged and raises no error.
                    updateStatement.step();
                } finally {
                    updateStatement.close();
                }
                // The rename reports nothing back; callers get null whether or not a row changed.
                return null;
        }
    }
}
