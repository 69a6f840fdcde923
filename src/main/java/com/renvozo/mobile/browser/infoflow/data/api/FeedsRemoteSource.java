package com.renvozo.mobile.browser.infoflow.data.api;

import b.a.ab;

import com.renvozo.mobile.browser.infoflow.converter.JsonBody;
import com.renvozo.mobile.browser.infoflow.data.api.param.Infos;
import com.renvozo.mobile.browser.infoflow.data.api.param.Logs;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChoice;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoEvent;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;
import com.renvozo.mobile.browser.infoflow.model.VideoBean;

import e.c.a_2;
import e.c.d_2;
import e.c.e_2;
import e.c.f;
import e.c.o;
import e.c.s;
import e.c.t;
import e.c.u;
import e.c.x;

import java.util.Map;

/**
 * Relative paths resolve against the base URL picked in FeedsApiFactory.remote. Entries that give
 * a full URL reach their own host whatever the environment.
 */
public interface FeedsRemoteSource  {

    @JsonBody
    @e_2
    @o(a = "flow/channel_list.json")
    ab<FeedsChannel> getChannels(@d_2(a = true) Map<String, String> m);//频道列表

    @JsonBody
    @e_2
    @o(a = "flow/articles.json")
    ab<FeedsArticle> getArticles(@d_2(a = true) Map<String, String> m);//文章列表

    @e_2
    @o(a = "flow/choice.json")
    ab<FeedsChoice> getFeedsChoice(@d_2(a = true) Map<String, String> m);//choice 数据

    /**
     * This uses a fixed plain-http host, so the debug and release switch has no effect on it.
     */
    @e_2
    @o(a = "http://video.example/get_video.php")
    ab<VideoBean> getVideo(@d_2 Map<String, String> m);//video 数据

    @JsonBody
    @e_2
    @o(a = "flow/token.json")
    ab<FeedsToken> getToken(@d_2(a = true) Map<String, String> m);//token

    /**
     * The Inveno report host is fixed and ignores the environment switch.
     */
    @e_2
    @o(a = "https://meitubrowser.inveno.com/report")
    ab<InvenoEvent> sendInvenoEvent(@d_2 Map<String, String> m);//埋点

    /**
     * The caller supplies the whole event URL, so no path or base URL is involved.
     */
    @JsonBody
    @f
    ab<UCEvent> sendAdEvent(@x String adEventUrl);//广告埋点

    /**
     * The {aid} placeholder is filled from the aid argument. The access token is sent separately
     * from the map.
     */
    @o(a = "https://open.uczzd.cn/openarticle/openapi/v1/article/{aid}/notin")
    ab<UCEvent> dislike(@s(a = "aid", b = true) String aid,
                        @t(a = "access_token", b = true) String access_token,
                        @u(a = true) Map<String, String> m,
                        @a_2 Infos infos);

    @o(a = "https://open.uczzd.cn/openlog/openapi/v1/client_event")
    ab<UCEvent> sendUCArticleEvent(@t(a = "access_token", b = true) String access_token,
                                   @u(a = true) Map<String, String> m,
                                   @a_2 Logs logs);
}
