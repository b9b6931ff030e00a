/*
 * Drives the forum screens end to end under Robolectric against the TestServer rule: the community
 * tab and board list with paging and pull-to-refresh, thread detail with favourites and replies,
 * the compose screen's checks, the picture viewer, the pager of my threads, comments and
 * favourites, and the unread-reply badge. Tests seed server data through the app's own ThreadPost
 * and Posts calls and open activities with Robolectric. They imitate the user's gestures with the
 * helpers and wait with CoreTest.until. Screens that hand data to each other are checked through
 * the started-activity intents, with results fed back through receiveResult. The expected counts
 * and ids assume the server's seeded threads with tids from 1000.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.magicschools.activity.BBSDetailActivity;
import com.renlavex.magicschools.activity.BBSListActivity;
import com.renlavex.magicschools.activity.Main2Activity;
import com.renlavex.magicschools.activity.MyActivity;
import com.renlavex.magicschools.activity.PostsActivity;
import com.renlavex.magicschools.activity.ShowBigPicActivity;
import com.renlavex.magicschools.activity.ThemeReviewCollectActivity;
import com.renlavex.magicschools.base.base.Article;
import com.renlavex.magicschools.base.base.Comment;
import com.renlavex.magicschools.base.base.Posts;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.custom.BadgeView;
import com.renlavex.magicschools.base.data.ThreadPost;
import com.renlavex.magicschools.fragment.CollectFragment;
import com.renlavex.magicschools.fragment.CommunityFragment;
import com.renlavex.magicschools.fragment.UserCommentsFragment;
import com.renlavex.magicschools.fragment.ThemeListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The forum: thread list, thread detail, writing, the picture viewer, my threads/comments/favourites, the badge. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * A new TestServer for each test, as JUnit makes a new instance per test method.
     */
    @Rule
    public TestServer server = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Granted before every test so any screen code that checks this permission finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // ------------------------------------------------------------------ helpers

    private void login(String phone) {
        CoreTest.login(context, server, phone);
    }

    private static String toast() {
        // Returns the latest toast ever shown, not only one raised by the last action, or null if
        // none was shown.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static void newThreads(Context context, int n) {
        // Each post goes to board "65" with subjects 帖子0 upwards. The lists show the newest first:
        // after 20 posts, 帖子19 sits right after the pinned row.
        for (int i = 0; i < n; i++)
            assertNotNull(ThreadPost.postThread(context, null, "65", "帖子" + i, "%E5%86%85%E5%AE%B9", "0", 1));
    }

    /** The user's scroll to the end of a list: the footer row comes into view, then the list rests. */
    private static void scrollToEnd(ListView list) {
        // The listener is called directly instead of scrolling the view, which Robolectric does
        // not lay out.
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int total = list.getAdapter().getCount();
        // First visible row total-3 with 3 visible makes the last row, the footer, visible. For a
        // total of 22, rows 19 to 21 are in view.
        l.onScroll(list, total - 3, 3, total);
        // Only the move to idle after reaching the end makes the list load the next page.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user's pull down on a list at its top, released far below. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Press near the top at y 10. The loop then moves to y 200, 500 and 800 before release,
        // far enough to trigger a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 200; y <= 800; y += 300)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /** The user's tap into a text field. */
    private static void tap(Activity a, View field) {
        // Sets focus on the view and also as the activity's current focus, because the emoji
        // button acts on whichever field getCurrentFocus reports.
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row from the adapter rather than reading an on-screen child, since
        // Robolectric may not lay the list out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ job 1: the thread list

    @Test
    public void communityTabListsPinnedFirstPagesRefreshesOpensAndComposes() throws Exception {
        login("13900000001");
        newThreads(context, 20); // 22 ordinary threads with the two of the stand-in: 21 rows, then 2 more
        final Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        host.findViewById(R.id.home_btn_2_u).performClick(); // the community tab
        // The fragment is created only after the tab click has been processed, so the lookup is
        // polled until it stops returning null.
        CoreTest.until(() -> listOf(host, CommunityFragment.class, R.id.threads) != null);
        final ListView list = listOf(host, CommunityFragment.class, R.id.threads);
        // The adapter count includes the footer: 1 pinned + 20 ordinary rows of the first page + 1
        // footer = 22.
        CoreTest.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
        assertEquals("欢迎来到魔法学校社区", rowText(list, 0, R.id.info_text));
        assertEquals("帖子19", rowText(list, 1, R.id.info_text));

        scrollToEnd(list);
        // After the last page the footer is removed and the 2 remaining threads added: 1 + 22 + 0
        // = 23.
        CoreTest.until(() -> list.getAdapter().getCount() == 23);
        assertEquals("魔法卡片怎么玩？", rowText(list, 22, R.id.info_text));
        assertEquals("数据已经取完了哦", toast());
        assertEquals(0, list.getFooterViewsCount());

        newThreads(context, 1);
        pull(list);
        // A refresh reloads only the first page, so the count is 22 again with the footer back,
        // and the newest thread 帖子0 is first after the pinned row.
        CoreTest.until(() -> list.getAdapter().getCount() == 22 && rowText(list, 1, R.id.info_text).equals("帖子0"));
        assertEquals(1, list.getFooterViewsCount());

        // Row 0 is the pinned thread, which opens the detail screen with tid 1000.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1000", open.getStringExtra("tid"));
        ((View) list.getParent().getParent()).findViewById(R.id.right_text).performClick();
        // This is the compose screen for a new thread in board 65, shown by the empty title.
        Intent compose = shadowOf(host).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("65", compose.getStringExtra("fid"));
        assertEquals("", compose.getStringExtra("title"));
    }

    @Test
    public void boardScreenListsPinnedFirstSaysAllLoadedRefreshesAndTakesBackTheReplyCount() throws Exception {
        // The board list loads without any login.
        final BBSListActivity a = Robolectric.buildActivity(BBSListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        // 1 pinned + 2 seeded threads, fewer than a page, so there is no footer and the list at
        // once reports that everything is loaded.
        CoreTest.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("欢迎来到魔法学校社区", rowText(list, 0, R.id.info_text));
        assertEquals("宝宝今天学会了 apple", rowText(list, 1, R.id.info_text));
        assertEquals("数据已经取完了哦", toast());

        login("13900000003");
        newThreads(context, 1);
        pull(list);
        CoreTest.until(() -> list.getAdapter().getCount() == 4 && rowText(list, 1, R.id.info_text).equals("帖子0"));

        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("1002", open.getStringExtra("tid"));
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("replicesNum", "7"));
        assertEquals("7", rowText(list, 2, R.id.replies));
        // On this screen the view with this id starts the compose screen for a result.
        a.findViewById(R.id.topic_view_count).performClick();
        Intent compose = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PostsActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("65", compose.getStringExtra("fid"));
    }

    // ------------------------------------------------------------------ job 2 (and 3: a reply): the thread

    @Test
    public void detailShowsArticleCommentsFavouriteRepliesAndHandsBackTheReplyCount() throws Exception {
        login("13900000004");
        BBSDetailActivity a = Robolectric.buildActivity(BBSDetailActivity.class,
                new Intent(context, BBSDetailActivity.class).putExtra("tid", "1002")).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        final TextView subject = (TextView) a.findViewById(R.id.subject), like = (TextView) a.findViewById(R.id.like),
                replies = (TextView) a.findViewById(R.id.replociesNum);
        // Subject and reply count arrive asynchronously, so the test waits for both before reading
        // the rows.
        CoreTest.until(() -> subject.getText().toString().equals("宝宝今天学会了 apple") && replies.getText().toString().equals("1"));
        assertEquals("加油！", rowText(list, 1, R.id.comment));
        assertEquals("魔法老师", ((TextView) a.findViewById(R.id.author)).getText().toString());

        View star = a.findViewById(R.id.topic_view_count);
        // Each tap toggles the favourite: the first gives a success toast and a count of 1, the
        // second cancels it and gives 0.
        star.performClick();
        CoreTest.until(() -> "收藏成功".equals(toast()) && like.getText().toString().equals("1"));
        star.performClick();
        CoreTest.until(() -> "取消收藏".equals(toast()) && like.getText().toString().equals("0"));

        a.findViewById(R.id.reply_layout).performClick();
        Intent toThread = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("宝宝今天学会了 apple", toThread.getStringExtra("title"));
        assertEquals(1, toThread.getIntExtra("type", 0));
        list.performItemClick(null, 1, 0);
        Intent toComment = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(2, toComment.getIntExtra("type", 0));
        assertEquals("5000", toComment.getStringExtra("pid"));

        // the reply is written and sent, and the detail shows it when it comes back
        final PostsActivity p = Robolectric.buildActivity(PostsActivity.class, toComment).setup().get();
        // For a reply to a comment, the title field is filled with the quoted comment's text.
        assertEquals("加油！", ((TextView) p.findViewById(R.id.topic_title_edit)).getText().toString());
        tap(p, p.findViewById(R.id.topic_content));
        ((TextView) p.findViewById(R.id.topic_content)).setText("谢谢鼓励");
        p.findViewById(R.id.submit_button).performClick();
        CoreTest.until(p::isFinishing);
        assertEquals("回复成功", toast());
        // The result code is passed back with null data. The detail screen then reloads and shows
        // 2 replies.
        shadowOf(a).receiveResult(toComment, shadowOf(p).getResultCode(), null);
        CoreTest.until(() -> replies.getText().toString().equals("2") && list.getAdapter().getCount() >= 3);
        assertEquals("谢谢鼓励", rowText(list, 2, R.id.comment));
        // The new comment shows the quoted author and text as "author: text".
        assertEquals("魔法老师: 加油！", rowText(list, 2, R.id.reply));

        a.findViewById(R.id.topic_back).performClick();
        assertTrue(a.isFinishing());
        // Going back finishes the screen and returns the current reply count as a string.
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("replicesNum"));
    }

    @Test
    public void detailPagesCommentsShowsNoCommentsAndTheServersRefusal() throws Exception {
        login("13900000005");
        // 21 replies push the thread past one page of 20. The last one holds quotes, a comma and a
        // backslash to check that they survive the round trip unchanged.
        for (int i = 0; i < 21; i++)
            assertEquals("回复成功", ThreadPost.replyToThread(context, null, 0, 0, "1001", "0", "r" + i + (i == 20 ? " \"ok\", \\" : ""), "", ""));
        context.getSharedPreferences("sp_access_token", 0).edit().clear().commit(); // the token is gone
        BBSDetailActivity a = Robolectric.buildActivity(BBSDetailActivity.class,
                new Intent(context, BBSDetailActivity.class).putExtra("tid", "1001")).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        CoreTest.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22); // header, 20, footer
        scrollToEnd(list);
        // After the second page: header + 21 comments = 22, with the footer gone.
        CoreTest.until(() -> list.getAdapter().getCount() == 22 && list.getFooterViewsCount() == 0);
        assertEquals("r20 \"ok\", \\", rowText(list, 21, R.id.comment));
        assertEquals("数据已经取完了哦", toast());

        View star = a.findViewById(R.id.topic_view_count);
        star.performClick();
        CoreTest.until(() -> "请先登录".equals(toast()));
        // A favourite tap while logged out only shows the login toast; the star keeps its
        // unselected drawable.
        assertEquals(R.drawable.shoucang, shadowOf(star.getBackground()).getCreatedFromResId());

        BBSDetailActivity empty = Robolectric.buildActivity(BBSDetailActivity.class,
                new Intent(context, BBSDetailActivity.class).putExtra("tid", "1000")).setup().get();
        final ListView none = (ListView) empty.findViewById(R.id.listView);
        CoreTest.until(() -> none.getFooterViewsCount() == 0);
        // A thread with no comments shows only the header row, without a footer, and a reply count
        // of "0".
        assertEquals(1, none.getAdapter().getCount());
        assertEquals("0", ((TextView) empty.findViewById(R.id.replociesNum)).getText().toString());
    }

    // ------------------------------------------------------------------ job 3: writing

    @Test
    public void writingChecksFieldsNetworkLoginAndRepeatsAndSendsChineseWithAndWithoutAPhoto() throws Exception {
        Intent intent = new Intent(context, PostsActivity.class).putExtra("fid", "65").putExtra("title", "");
        final PostsActivity p = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        TextView title = (TextView) p.findViewById(R.id.topic_title_edit), content = (TextView) p.findViewById(R.id.topic_content);
        View send = p.findViewById(R.id.submit_button), emoji = p.findViewById(R.id.emoji_button);
        content.setText("你好");
        // The limit is 1500 characters: after "你好" (2 characters), 1500 - 2 = 1498 remain.
        assertEquals("还可以输入1498字", ((TextView) p.findViewById(R.id.count_hint)).getText().toString());
        tap(p, title);
        emoji.performClick();
        // With focus in the title, the emoji button refuses and shows a toast.
        assertEquals("标题不可以添加表情", toast());
        tap(p, content);
        emoji.performClick();
        GridView grid = (GridView) p.findViewById(R.id.emoji_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(37, grid.getAdapter().getCount());
        // Grid position 2 inserts the code "_uss_118_uee" into the content, shown as one
        // ImageSpan.
        grid.performItemClick(null, 2, 2);
        assertEquals("你好_uss_118_uee", content.getText().toString());
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, 20, ImageSpan.class).length);

        send.performClick();
        assertEquals("标题不能为空", toast());
        title.setText("第一帖");
        content.setText("");
        send.performClick();
        assertEquals("内容不能为空", toast());
        content.setText("你好_uss_118_uee");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the send is refused with a toast. The saved NetworkInfo is put
        // back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals("网络异常，请检查网络正常后再重新发送", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // While logged out, sending opens the phone login screen instead of posting.
        send.performClick();
        assertEquals("com.renlavex.magicschools.activity.PhoneLoginActivity",
                shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        login("13900000006");
        send.performClick();
        CoreTest.until(p::isFinishing);
        assertEquals("发帖成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        Threads t = Threads.getForumOrdinaryList(context, "65", "0", 20, 1, "0").get(1);
        assertEquals("第一帖", t.getSubject());
        // The stored content has the image code turned back into bracket form "[s:118]".
        assertTrue(Article.getThreadContent(context, t.getTid()).getContent().contains("你好[s:118]"));

        // The same content sent again is rejected as a duplicate on the client, without finishing
        // the screen.
        PostsActivity again = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        ((TextView) again.findViewById(R.id.topic_title_edit)).setText("第二帖");
        tap(again, again.findViewById(R.id.topic_content));
        ((TextView) again.findViewById(R.id.topic_content)).setText("你好_uss_118_uee");
        again.findViewById(R.id.submit_button).performClick();
        assertEquals("内容重复，请重新编写", toast());

        ((TextView) again.findViewById(R.id.topic_content)).setText("看看这张照片");
        again.findViewById(R.id.gallery_button).performClick();
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = CoreTest.photo(context, "photo.jpg", 40, 30);
        // The picked picture comes back as a file Uri, after which the attachment preview shows.
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.photo_attachment).getVisibility());
        again.findViewById(R.id.submit_button).performClick();
        CoreTest.until(again::isFinishing);
        Threads withPhoto = Threads.getForumOrdinaryList(context, "65", "0", 20, 1, "0").get(1);
        assertEquals("第二帖", withPhoto.getSubject());
        // The thread posted with a picture carries a non-empty attachment URL.
        assertFalse(withPhoto.getAttachurl().isEmpty());

        PostsActivity typed = Robolectric.buildActivity(PostsActivity.class, new Intent(intent).putExtra("fid", "32")).setup().get();
        ((TextView) typed.findViewById(R.id.topic_title_edit)).setText("第三帖"); // a board with post types, none chosen
        tap(typed, typed.findViewById(R.id.topic_content));
        ((TextView) typed.findViewById(R.id.topic_content)).setText("分类");
        typed.findViewById(R.id.submit_button).performClick();
        // A board with post types still lets the thread be posted when no type is chosen.
        CoreTest.until(typed::isFinishing);
    }

    @Test
    public void aReplyTheServerRefusesSaysSoAndStays() throws Exception {
        login("13900000007");
        // Tid 9999 does not exist, so the server refuses the reply.
        Intent intent = new Intent(context, PostsActivity.class).putExtra("tid", "9999").putExtra("title", "没有这个帖子")
                .putExtra("type", 1);
        final PostsActivity p = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        tap(p, p.findViewById(R.id.topic_content));
        ((TextView) p.findViewById(R.id.topic_content)).setText("回复");
        p.findViewById(R.id.submit_button).performClick();
        CoreTest.until(() -> "发送失败".equals(toast()));
        // A refused reply keeps the compose screen open so the text is not lost.
        assertFalse(p.isFinishing());
    }

    // ------------------------------------------------------------------ job 4: the picture viewer

    @Test
    public void aCommentsPictureOpensTheViewerWhoseDotsFollowThePage() throws Exception {
        login("13900000008");
        File photo = CoreTest.photo(context, "photo.jpg", 40, 30);
        assertEquals("回复成功", ThreadPost.replyToThread(context, photo, 40, 30, "1001", "0", "%E5%9B%BE", "", ""));
        // A reply with a picture and no text checks that an empty comment is shown as empty.
        assertEquals("回复成功", ThreadPost.replyToThread(context, photo, 40, 30, "1001", "0", "", "", "")); // a picture alone
        BBSDetailActivity a = Robolectric.buildActivity(BBSDetailActivity.class,
                new Intent(context, BBSDetailActivity.class).putExtra("tid", "1001")).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        // The test waits until row 2, the second reply, has loaded as well.
        CoreTest.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3 && list.getAdapter().getItem(2) != null);
        View row = list.getAdapter().getView(1, null, list);
        View picture = row.findViewById(R.id.picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        String[] urls = show.getStringArrayExtra("attach");
        assertEquals(1, urls.length);
        // The viewer gets absolute URLs, under the configured server URL plus "attach/".
        assertTrue(urls[0].startsWith(context.getString(R.string.server_url) + "attach/"));
        // Row 2 is built into the recycled row-1 view, so the check also proves that a reused
        // row's text is cleared.
        assertEquals("", ((TextView) list.getAdapter().getView(2, row, list).findViewById(R.id.comment)).getText().toString());

        // Three copies of the URL give a three-page viewer for checking the dots.
        show.putExtra("attach", new String[] { urls[0], urls[0], urls[0] });
        ShowBigPicActivity v = Robolectric.buildActivity(
                ShowBigPicActivity.class, show).setup().get();
        ViewGroup dots = (ViewGroup) v.findViewById(R.id.image_index);
        assertEquals(3, dots.getChildCount());
        ((ViewPager) v.findViewById(R.id.pager)).setCurrentItem(2);
        // Only the dot of the current page, index 2, has the selected drawable.
        for (int i = 0; i < 3; i++)
            assertEquals(i == 2 ? R.drawable.dot_selected : R.drawable.dot_deselected, shadowOf(
                    ((ViewGroup) dots.getChildAt(i)).getChildAt(0).getBackground()).getCreatedFromResId());
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        // A tap on a page closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(v.isFinishing());
    }

    // ------------------------------------------------------------------ job 5: my threads, comments, favourites

    @Test
    public void myThreadsCommentsAndFavouritesWithRemovalInEditMode() throws Exception {
        login("13900000009");
        newThreads(context, 1);
        assertEquals("回复成功", ThreadPost.replyToThread(context, null, 0, 0, "1002", "0", "%E6%88%91%E7%9A%84%E8%AF%9D", "", ""));
        // Marks thread 1001 as a favourite on the server; the first element "1" is the success
        // value the test expects.
        assertEquals("1", Posts.getThreadFav(context, "favor", "1001")[0]);
        final ThemeReviewCollectActivity a = Robolectric.buildActivity(
                ThemeReviewCollectActivity.class,
                new Intent().putExtra("index", 0)).setup().get();
        CoreTest.until(() -> listOf(a, ThemeListFragment.class, R.id.list_forum) != null
                && listOf(a, ThemeListFragment.class, R.id.list_forum).getCount() == 1);
        assertEquals("帖子0", rowText(listOf(a, ThemeListFragment.class, R.id.list_forum), 0, R.id.content));

        ((ViewGroup) a.findViewById(R.id.pagerindicator)).getChildAt(1).performClick();
        CoreTest.until(() -> listOf(a, UserCommentsFragment.class, R.id.list_forum) != null
                && listOf(a, UserCommentsFragment.class, R.id.list_forum).getCount() == 1);
        assertEquals("我的话", rowText(listOf(a, UserCommentsFragment.class, R.id.list_forum), 0, R.id.content));

        ((ViewGroup) a.findViewById(R.id.pagerindicator)).getChildAt(2).performClick();
        final Class<?> collect = CollectFragment.class;
        CoreTest.until(() -> listOf(a, collect, R.id.list_forum) != null && listOf(a, collect, R.id.list_forum).getCount() == 1);
        ListView favourites = listOf(a, collect, R.id.list_forum);
        // A favourite's title carries its board label before the subject.
        assertEquals("【社区】魔法卡片怎么玩？", rowText(favourites, 0, R.id.title_text));
        View root = (View) favourites.getParent();
        root.findViewById(R.id.edit_button_forum).performClick();
        // The list is looked up again after entering edit mode instead of keeping the old
        // reference.
        favourites = listOf(a, collect, R.id.list_forum);
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.my_button).performClick();
        root.findViewById(R.id.remove_button_forum).performClick();
        CoreTest.until(() -> listOf(a, collect, R.id.list_forum).getCount() == 0);
        // Removal reaches the server: the collection list comes back empty.
        assertTrue(Comment.getCollectionTid(context, 1).isEmpty());
    }

    /** The list of the fragment of this type that shows its view. */
    private static ListView listOf(FragmentActivity a, Class<?> type, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return (ListView) f.getView().findViewById(id);
        return null;
    }

    // ------------------------------------------------------------------ job 6: the unread-reply badge

    @Test
    public void theBadgeCountsRepliesToMyThreadsByOthers() throws Exception {
        // Phone …10 writes thread 1003, phone …11 replies twice, then …10 logs back in; only the
        // replies by the other user count.
        login("13900000010");
        newThreads(context, 1); // tid 1003
        login("13900000011");
        assertEquals("回复成功", ThreadPost.replyToThread(context, null, 0, 0, "1003", "0", "hi", "", ""));
        assertEquals("回复成功", ThreadPost.replyToThread(context, null, 0, 0, "1003", "0", "hello", "", ""));
        login("13900000010");
        final Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The badge is looked for as the last child of the avatar image's parent. null means it is
        // not attached yet, so until keeps polling.
        final Callable<View> badge = () -> {
            View img = my.findViewById(R.id.img);
            View last = img == null ? null : ((ViewGroup) img.getParent()).getChildAt(((ViewGroup) img.getParent()).getChildCount() - 1);
            return last instanceof BadgeView ? last : null;
        };
        CoreTest.until(() -> badge.call() != null && badge.call().getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) badge.call()).getText().toString());
    }
}
