/*
 * Checks that NewsCpEventReporter sends item events to each content provider's report endpoint,
 * the provider being chosen by the item's flow id. Items are built from a NewsDetailBean with a
 * flow id and a ReportExtra holding that provider's fields. The first provider's events go out as
 * one form post. The second provider's logs need the news flow token, so the repository's token
 * load is awaited before the video event is reported.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

import static org.junit.Assert.assertTrue;

import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewsCpEventReporterTest {

    /**
     * Builds a feed item whose flow id picks the provider and whose ReportExtra carries the ids
     * that provider's report needs; aid and cid are the same for every item.
     */
    private static NewsItem item(String flowId, NewsItemInner.ReportExtra extra) {
        NewsDetailBean bean = new NewsDetailBean();
        bean.setFlowId(flowId);
        bean.setAid("a1");
        bean.setCid("12");
        bean.setReportExtra(extra);
        return NewsItem.newInstance(bean);
    }

    @Test
    public void invenoClicksAndUcVideoViewsAreUploadedToTheirProviders() throws Exception {
        ModuleTestEnv.Routes server = ModuleTestEnv.start();
        NewsItemInner.ReportExtra inveno = new NewsItemInner.ReportExtra();
        NewsItemInner.ReportExtra.Inveno invenoExtra = new NewsItemInner.ReportExtra.Inveno();
        invenoExtra.setContentId("c9");
        invenoExtra.setUpack("up1");
        inveno.setInveno(invenoExtra);
        NewsItemInner.ReportExtra uc = new NewsItemInner.ReportExtra();
        NewsItemInner.ReportExtra.Uc ucExtra = new NewsItemInner.ReportExtra.Uc();
        ucExtra.setRecoid("r7");
        uc.setUc(ucExtra);

        NewsCpEventReporter reporter = NewsCpEventReporter.getInstance();
        // One factory-made event is reported before the item events, so the post that follows has
        // an event list to carry.
        reporter.report(Event.CpEventFactory.create("1000002"));
        reporter.onItemAttach(item("inveno", inveno));
        reporter.onItemClick(item("inveno", inveno));
        // The recorded request line begins with its method, hence the startsWith check on POST.
        String report = server.request("/report");
        // One form post with the session, the item's upack and the Base64 event list.
        assertTrue(report, report.startsWith("POST") && report.contains("upack=up1") && report.contains("sid=") && report.contains("data="));

        // UC logs go with the flow token, fetched first from the news flow server.
        server.answer("/v1/flows/token.json", "{\"response\":{\"token\":\"tk5\"}}");
        // loadToken answers asynchronously; await polls getToken until it returns a non-null
        // token.
        NewsRepository.getInstance().loadToken();
        ModuleTestEnv.await(new Callable<String>() {
            @Override
            public String call() {
                return NewsRepository.getInstance().getToken();
            }
        });
        // 3000 is the display duration; the JSON log must carry it together with the item's
        // recoid, r7.
        reporter.onVideoDisplay(item("uc", uc), 3000);
        String logs = server.request("/openlog/openapi/v1/client_event");
        assertTrue(logs, logs.contains("\"recoid\":\"r7\"") && logs.contains("\"duration\":3000") && logs.contains("\"ac\":15"));
    }
}
