/*
 * Checks the live section of HomeActivity against a StandInServer with the demo playlist activated
 * before each test. It covers channel ordering, per-channel guide loading and Back navigation. It
 * also has unit checks of ChannelNameComparator's ordering and of how EpgListingAdapter builds the
 * time text.
 */
package com.dranedex.idaax;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import app.ui.ChannelNameComparator;
import app.ui.EpgListingAdapter;
import model.ChannelInfo;
import model.ProgramItem;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// The live section's channels and programme guide
@RunWith(RobolectricTestRunner.class)
public class LiveSectionTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        // Activating before each test lets HomeActivity log in as soon as it is built.
        TestSupport.activate(TestSupport.playlistUrl(server, "demo", "demo1234"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void liveSectionListsSortedChannelsAndTheirGuide() throws Exception {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> a.channelList.getAdapter() != null);
        assertEquals(View.VISIBLE, a.liveSection.getVisibility());
        ListAdapter channels = a.channelList.getAdapter();
        assertEquals(3, channels.getCount());
        // Items are channel names in case-insensitive order, so "Alpha" comes before "beta".
        assertEquals(Arrays.asList("Alpha", "beta", "zeta"),
                Arrays.asList(channels.getItem(0), channels.getItem(1), channels.getItem(2)));

        // Clicking a channel starts an asynchronous guide request; the test waits for the guide
        // adapter to appear.
        a.channelList.performItemClick(channels.getView(0, null, a.channelList), 0, 0);
        TestSupport.waitUntil(() -> a.epgList.getAdapter() != null);
        ListAdapter guide = a.epgList.getAdapter();
        assertEquals(2, guide.getCount());
        View row = guide.getView(0, null, a.epgList);
        assertEquals("Evening News", text(row, R.id.program_name));
        // Only the time part after the space in each "YYYY-MM-DD HH:MM" value is shown, joined by
        // " - ".
        assertEquals("20:00 - 21:30", text(row, R.id.program_date));

        a.channelList.performItemClick(channels.getView(2, null, a.channelList), 2, 2);
        // A new adapter is set on each click, so the test waits for a different instance. The
        // third channel has an empty guide.
        TestSupport.waitUntil(() -> a.epgList.getAdapter() != guide);
        assertEquals(0, a.epgList.getAdapter().getCount());

        // The first Back leaves the live section for the menu; the second finishes the activity.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.menuView.getVisibility());
        assertEquals(View.GONE, a.liveSection.getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static ChannelInfo channel(String name) {
        ChannelInfo channel = new ChannelInfo();
        channel.name = name;
        return channel;
    }

    @Test
    public void channelNamesCompareIgnoringCaseWithNamelessLast() {
        ChannelNameComparator comparator = new ChannelNameComparator();
        List<ChannelInfo> channels = new ArrayList<>(Arrays.asList(channel("b"), channel(null), channel("A")));
        Collections.sort(channels, comparator);
        // A null name sorts after every named channel, and two null names compare equal.
        assertEquals(Arrays.asList("A", "b", null), channels.stream().map(c -> c.name).collect(Collectors.toList()));
        assertEquals(0, comparator.compare(channel(null), channel(null)));
        assertEquals(0, comparator.compare(channel("ALPHA"), channel("alpha")));
        assertTrue(comparator.compare(channel("Zeta"), channel("beta")) > 0);
        assertTrue(comparator.compare(channel("beta"), channel("Zeta")) < 0);
    }

    private static ProgramItem program(String start, String end) {
        ProgramItem program = new ProgramItem();
        program.title = "News";
        program.startTime = start;
        program.endTime = end;
        return program;
    }

    @Test
    public void guideTimeWithoutSpaceShowsOnlyTheOtherPart() {
        // The first programme's start has no space and the second's end has none, so each row
        // shows one side only.
        EpgListingAdapter adapter = new EpgListingAdapter(new Vector<>(Arrays.asList(
                program("20:00", "2026-12-16 21:30"), program("2026-12-16 20:00", "21:30"))),
                RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        // The start has no part after a space and so shows empty; the end shows "21:30".
        assertEquals(" - 21:30", text(row, R.id.program_date));
        // a recycled row is filled anew
        assertSame(row, adapter.getView(1, row, parent));
        // Here the end has no space, so only the start's time appears before " - ".
        assertEquals("20:00 - ", text(row, R.id.program_date));
    }
}
