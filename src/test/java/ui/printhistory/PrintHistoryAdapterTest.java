/*
 * Checks under Robolectric how PrintHistoryAdapter turns saved print tasks into list rows. Tasks
 * are saved through the PrintTaskRepository singleton, and the adapter is given queryAll's list.
 * Each row is inflated against a plain FrameLayout parent and read back by view id.
 */
package ui.printhistory;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.PrintTaskRepository;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hardware.printer.oject.PrintTemplateConfig;

@RunWith(RobolectricTestRunner.class)
public class PrintHistoryAdapterTest {

    /**
     * Packs one print record into a PrintTemplateConfig: the kind goes in width, the state in
     * margin, the printer JSON in remark, the result message in html and the abstract text in
     * json.
     */
    static PrintTemplateConfig task(long id, int kind, int state, String remark, String message) {
        PrintTemplateConfig task = new PrintTemplateConfig();
        task.setTemplateId(id);
        task.setName("2026-12-17 10:0" + id);
        task.setJson("ticket " + id);
        task.setWidth(kind);
        task.setMargin(state);
        task.setRemark(remark);
        task.setHtml(message);
        return task;
    }

    /**
     * Casts the view with the given id to TextView and returns its text as a String.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void testRecordedTasksShowKindStateAndPrinter() {
        PrintTaskRepository repository = PrintTaskRepository.getInstance();
        repository.save(task(1, 2, 2, null, null));
        repository.save(task(2, 3, 1, "{\"ip\":\"127.0.0.1\",\"userPrinter\":{\"name\":\"Hot kitchen\"}}", "timeout"));
        // Saves id 2 a second time with another state, so the count of 2 below means three saves
        // give one row per id.
        repository.save(task(2, 3, 5, "{\"ip\":\"127.0.0.1\",\"userPrinter\":{\"name\":\"Hot kitchen\"}}", "timeout"));
        PrintHistoryAdapter adapter = new PrintHistoryAdapter(RuntimeEnvironment.getApplication(), repository.queryAll());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());

        View kitchen = adapter.getView(0, null, parent);
        assertEquals("厨房票据打印", text(kitchen, R.id.type_tv));
        // Built as userPrinter.name followed by the ip in brackets, both read from the remark
        // JSON.
        assertEquals("Hot kitchen(127.0.0.1)", text(kitchen, R.id.device_info_tv));
        assertEquals("失败", text(kitchen, R.id.state_tv));
        assertEquals("timeout", text(kitchen, R.id.result_msg_tv));

        View label = adapter.getView(1, null, parent);
        assertEquals("价签打印", text(label, R.id.type_tv));
        assertEquals("ticket 1", text(label, R.id.print_abstract_tv));
        assertEquals("成功", text(label, R.id.state_tv));
        // With a null message the result line is hidden rather than shown empty.
        assertEquals(View.GONE, label.findViewById(R.id.result_msg_tv).getVisibility());
    }
}
