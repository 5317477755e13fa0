/*
 * Checks three TuneIn rules directly on their classes, with no speaker. PresetTracker turns a drag
 * between list positions into a PresetTransition with source and target rows. RowAdapter maps each
 * MenuItemType to a RowType and leaves unsupported kinds out. SectionedDragDropAdapter counts its
 * grid cells once presets are set after its headers. Robolectric only supplies the Context the
 * adapters need.
 */
package com.samsung.roomspeaker.modes.controllers.tunein;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.samsung.roomspeaker._genwidget.customlistview.SectionedDragDropGridView;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account.AccountScope;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
import com.samsung.roomspeaker.modes.controllers.tunein.adapters.RowAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.adapters.SectionedDragDropAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.c.DropTransition;
import com.samsung.roomspeaker.modes.controllers.tunein.c.MenuSection;
import com.samsung.roomspeaker.modes.controllers.tunein.c.PresetTracker;
import com.samsung.roomspeaker.modes.controllers.tunein.c.PresetTransition;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker.modes.controllers.tunein.model.item.TuneInItem;
import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules TuneIn's browse list and preset moves rest on. */
@RunWith(RobolectricTestRunner.class)
public class TuneInRulesTest {

    /** Speaker section header at 0 (presets 1, 2), my section header at 3 (presets 4, 5). */
    @Test
    public void aPresetDropIsClassifiedBySectionAndTheMoveDirectionFollows() {
        // Each recorded header opens a section, so rows 1 and 2 belong to the speaker section and
        // rows 4 and 5 to the my section.
        PresetTracker tracker = new PresetTracker();
        tracker.recordPreset(0, AccountScope.SPEAKER);
        tracker.recordPreset(3, AccountScope.MY);

        // Both rows lie under the speaker header at 0, so the transition stays within the speaker
        // section and the rows are kept as given.
        assertDrop(tracker.planDrop(1, 2), PresetTransition.SPEAKER_PRESET_TO_SPEAKER_PRESET, 1, 2);
        assertDrop(tracker.planDrop(2, 5), PresetTransition.SPEAKER_PRESET_TO_MY_PRESET, 2, 5);
        // The reverse direction: row 5 lies under the my header and row 1 under the speaker
        // header.
        assertDrop(tracker.planDrop(5, 1), PresetTransition.MY_PRESET_TO_SPEAKER_PRESET, 5, 1);
        // a drop onto a section's header lands on the row after it
        assertDrop(tracker.planDrop(1, 3), PresetTransition.SPEAKER_PRESET_TO_MY_PRESET, 1, 4);
        // Header 3 shifts the target to row 4, which is the dragged row itself, so nothing moves
        // and the transition is IDLE with 4 as both ends.
        assertDrop(tracker.planDrop(4, 3), PresetTransition.IDLE, 4, 4);
        assertEquals(3, PresetTransition.SPEAKER_PRESET_TO_MY_PRESET.getCode());
    }

    /** Stations become radio rows (played on tap), folders default rows (opened); other kinds are left out. */
    @Test
    public void browseRowsTakeTheirKindFromTheMenuItemType() {
        // Five entries go in, one header and four items, but only four rows come out.
        RowAdapter adapter = new RowAdapter(RuntimeEnvironment.getApplication());
        adapter.addHeader(new MenuItem("local", MenuSection.LOCAL));
        adapter.addItem(new MenuItem("Jazz", MenuSection.NULL), MenuItemType.DEFAULT);
        adapter.addItem(new MenuItem("Smooth Jazz 24", MenuSection.NULL), MenuItemType.RADIO_MIX);
        adapter.addItem(new MenuItem("No results", MenuSection.NULL), MenuItemType.PLAIN_TEXT);
        // TRACK is the kind that gets no row, which is why the count below is 4 and not 5.
        adapter.addItem(new MenuItem("A track", MenuSection.NULL), MenuItemType.TRACK);

        assertEquals(4, adapter.getCount());
        assertEquals(RowType.HEADER, adapter.getRow(0).getRowType());
        assertEquals(RowType.DEFAULT, adapter.getRow(1).getRowType());
        assertEquals(RowType.RADIO, adapter.getRow(2).getRowType());
        // A PLAIN_TEXT item becomes a TEXT row, so the count keeps it even though it is neither
        // played nor opened.
        assertEquals(RowType.TEXT, adapter.getRow(3).getRowType());
        // Even with the LOCAL header added first, the adapter reports NULL, the section that every
        // added item carries.
        assertEquals(MenuSection.NULL, adapter.getSectionType());
    }

    /** Presets set after the headers keep them: a preset's row lies between the two header rows (3 cells each). */
    @Test
    public void presetsSetAfterTheHeadersKeepThem() {
        Context context = RuntimeEnvironment.getApplication();
        // The grid view is built with null attributes, so it only gives the adapter a view to
        // attach to.
        SectionedDragDropAdapter adapter = new SectionedDragDropAdapter(context, new SectionedDragDropGridView(context, null), null,
                R.layout.tunein_preset_listview_row, R.layout.row_header);
        adapter.addHeaders(Arrays.asList("Presets", "Following"));
        adapter.setItems(Arrays.asList(new TuneInItem(AccountScope.SPEAKER)));

        // Each header fills a whole grid row of 3 cells and the single preset adds 1: 3 + 3 + 1 =
        // 7. If setItems had dropped the headers, the count would be 1.
        assertEquals(1 + 3 * 2, adapter.getCount());
    }

    /**
     * Compares all three parts of a planned drop, so a wrong target row fails even when the
     * transition kind matches.
     */
    private static void assertDrop(DropTransition drop, PresetTransition transition, int from, int to) {
        assertEquals(transition, drop.getTransition());
        assertEquals(from, drop.getFrom());
        assertEquals(to, drop.getTo());
    }
}
