/*
 * Creates the employee table and reads its rows into Employee objects, each tying an employee uid
 * to a cashier uid and a guider uid.
 */
package app.db;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;

/** The store's employees: the cashier each one signs in as and the guider each one serves as. */
public class EmployeeDao extends BaseTable {
    private static EmployeeDao instance;

    private EmployeeDao() {
        tableName = "employee";
    }

    public static synchronized EmployeeDao getInstance() {
        if (instance == null) {
            instance = new EmployeeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // Stores the shared connection in the inherited database field, which query reads.
        database = DatabaseHelper.getDatabase();
        // uid is required and unique, so there is one row per employee; enable is 1 unless an
        // insert sets it.
        database.execSQL("CREATE TABLE IF NOT EXISTS employee (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,cashierUid BIGINT(19),guiderUid BIGINT(19),enable TINYINT(1) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public ArrayList<Employee> query(String selection, String[] selectionArgs) {
        ArrayList<Employee> employees = new ArrayList<>();
        Cursor cursor = database.query("employee", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            Employee employee = new Employee();
            // Columns are found by name, so their order in the table does not matter; a null
            // selection returns every employee, in no set order.
            employee.uid = cursor.getLong(cursor.getColumnIndex("uid"));
            employee.cashierUid = cursor.getLong(cursor.getColumnIndex("cashierUid"));
            employee.guiderUid = cursor.getLong(cursor.getColumnIndex("guiderUid"));
            employee.enable = cursor.getInt(cursor.getColumnIndex("enable"));
            employees.add(employee);
        }
        cursor.close();
        return employees;
    }

    public static class Employee {
        public long uid;
        public long cashierUid;
        public long guiderUid;
        public int enable;
    }
}
