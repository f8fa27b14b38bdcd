/*
 * Shows a bottom sheet with the comments on one video. Top-level comments and their replies are
 * paged from comment/list, and new comments and replies are posted to comment/add. onCreate wires
 * the views, the load-more listener and the adapter's tap handlers, then fetches the first page;
 * every page is appended to addCommentList, the list the adapter displays. A tap on the input bar,
 * a comment or a reply records the target in commentType, replyPos, pPos and childPos and opens an
 * EditTextVideoPopup, whose callback sends the text to addFirstComments, addReply or
 * addChildReply. Each successful post updates the local tree, raises commentNum and broadcasts the
 * new total over EventBus.
 */
package com.solveza.cxy.video.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.SoftKeyboardStateHelper;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.video.event.CommentMeassage;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopup extends BottomPopupView implements View.OnClickListener{

    private ImageView iv_close;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;    //刷新加载More
    private RecyclerView rv_comment;
    /**
     * The last page returned by loadCommentList, or the list given to setList; setData2View uses
     * its size to decide whether more pages can exist.
     */
    private List<CommentVideoBean> commentList;    // 评论list
    /**
     * Every top-level comment loaded or added so far, with locally posted ones at the front;
     * adapter positions index into this list, and its last entry's comment_id is the cursor for
     * the next page.
     */
    private List<CommentVideoBean> addCommentList = new ArrayList<>(); // 添加刷新
    /**
     * The edit popup last built by initEditPopup, kept so the keyboard-closed listener can dismiss
     * it.
     */
    private EditTextVideoPopup popup;
    private LinearLayout ll_bottom, ll_rv;
    private RelativeLayout rl_empty;
    private Context mContext;

    /**
     * Index into videoInfoList of the video whose comments are shown; it is also put into each
     * CommentMeassage so receivers know which video's count changed.
     */
    private int videoPosition;  // 视频position
    private List<ShortVideoBean> videoInfoList;
    /**
     * from is only passed through to CommentMeassage; notice_id is sent with every list request.
     */
    private String from, notice_id;

    private FirstCommentAdapter adapter;
    /**
     * Edit modes: COMMENT_ADD posts a top-level comment and COMMENT_REPLAY a reply;
     * EditTextVideoPopup compares against COMMENT_ADD to pick its hint.
     */
    public static final int COMMENT_ADD = 1;
    public static final int COMMENT_REPLAY = 2;


    /**
     * Paging cursor for top-level comments: "0" asks for the first page, and afterwards it holds
     * the comment_id of the last loaded comment.
     */
    private String commentid = "0";

    /**
     * replyPos indexes the top-level comment being answered; pPos and childPos locate a nested
     * reply as addCommentList.get(pPos).child.list.get(childPos).
     */
    private int replyPos, pPos, childPos; //二级评论回复pos
    private int commentType = COMMENT_ADD;
    /**
     * Total comment count as text, replaced by the list response's count field and raised by one
     * per successful post; it is read with Integer.parseInt, so it must hold digits by the time a
     * post succeeds.
     */
    private String commentNum;  // 评论总数

    public interface Callback {
        void onHandleClick(int clickPos);
    }

    private Callback callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only stores its arguments; views are found in onCreate, and videoInfoList.get(videoPosition)
     * must be valid then because every request reads its video_id.
     */
    public CommentPopup(Context mContext, int videoPosition, List<ShortVideoBean> videoInfoList, String from, String notice_id) {
        super(mContext);
        this.mContext = mContext;
        this.videoPosition = videoPosition;
        this.videoInfoList = videoInfoList;
        this.from = from;
        this.notice_id = notice_id;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_comment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Watches the R.id.ll_all container so that a closing keyboard also dismisses the edit
        // popup; any typed text that was not sent is lost with it.
        initSoftListener();
        tv_title = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        rv_comment = findViewById(R.id.rv_comment);
        ll_rv = findViewById(R.id.ll_rv);
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_empty = findViewById(R.id.rl_empty);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);

        //评论
        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FirstCommentAdapter();
        rv_comment.setHasFixedSize(true);
        rv_comment.setAdapter(adapter);

        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before any page has arrived there is no cursor to send, so the load-more spinner
                // is just stopped.
                if(addCommentList.isEmpty()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Cursor paging: if the last loaded comment has comment_id "840", the next request
                // sends comment_id=840.
                commentid = addCommentList.get(addCommentList.size() - 1).comment_id;
                loadCommentList();
            }
        });

        // adapter回复点击listener
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_click_response:
                        // Tapping a top-level comment's reply area switches to reply mode and
                        // opens the editor addressed to that comment's nickname; addChild=false
                        // routes the text to addReply.
                        commentType = COMMENT_REPLAY;
                        // addReply takes the comment at replyPos when it sends, so a later tap
                        // does not move a reply whose response is still on the way.
                        replyPos = position;
                        showEditPop(commentType, addCommentList.get(position).nickname, false);
                        break;
                    case R.id.tv_more:
                        // tv_more toggles the reply list. While fewer replies are loaded than
                        // child.count, the next page is fetched with the last loaded reply as the
                        // cursor; once all are loaded, the list collapses back to its first two
                        // entries.
                        List<CommentVideoBean> child = addCommentList.get(position).child.list;
                        String comment_id = child.get(child.size()- 1).comment_id;
                        String parent_comment_id = child.get(child.size()- 1).parent_comment_id;
                        // Example: count "7" with 2 loaded fetches more; after fetches bring the
                        // list to 7, the next tap keeps only entries 0 and 1.
                        if(Integer.parseInt(addCommentList.get(position).child.count) > child.size()) {
                            loadSecondCommentList(comment_id, parent_comment_id, position);
                        }else {
                            CommentVideoBean first = child.get(0);
                            CommentVideoBean second = child.get(1);
                            addCommentList.get(position).child.list.clear();
                            addCommentList.get(position).child.list.add(first);
                            addCommentList.get(position).child.list.add(second);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

        // A tap on a nested reply reports its index in the child list and the parent row's
        // position; both are stored for addChildReply, and the editor opens with addChild=true.
        adapter.setListener(new FirstCommentAdapter.OnItemChildReply() {
            @Override
            public void addChildReply(int childPos, int firstPos) {
                CommentPopup.this.childPos = childPos;
                CommentPopup.this.pPos = firstPos;
                showEditPop(COMMENT_REPLAY, addCommentList.get(firstPos).child.list.get(childPos).nickname,
                        true);
            }
        });

        // The first request goes out with commentid still "0".
        loadCommentList();
    }

    /**
     * 初始化键盘监听关闭
     */
    private void initSoftListener() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.ll_all));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) { }

            @Override
            public void onSoftKeyboardClosed() {
                if(popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Posts a reply to the top-level comment at replyPos, sending its video_id and its comment_id
     * as parent_comment_id. On code 200 the returned bean goes to the front of that comment's
     * child list, the child count and the total each rise by one, the list is redrawn and the new
     * total is broadcast; any other code shows the server's message.
     */
    private void addReply(String s) {
        CommentVideoBean bean = addCommentList.get(replyPos);
        final CommentVideoBean replyTarget = bean;
        HashMap<String, String> pam = new HashMap<>();
        pam.put("video_id", bean.video_id);
        pam.put("parent_comment_id", bean.comment_id);
        pam.put("content", s);

        NetUtil.postV(mContext, "comment/add", pam)
               .execute(new NetStringCallback(mContext) {
                   @Override
                   public void onErrorWithSafe(Call call, Response response, Exception e) {
                       UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                   }

                   @Override
                   public void onSuccess(String s, Call call, Response response, boolean isFirstCache) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.optInt("code");
                            if(code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                CommentVideoBean bean = new Gson().fromJson(data.toString(), CommentVideoBean.class);
                                // Index 0 puts the new reply at the top, inside the two entries
                                // that a collapsed list keeps.
                                replyTarget.child.list.add(0, bean);
                                replyTarget.child.count
                                        = String.valueOf(Integer.parseInt(replyTarget.child.count) + 1);

                                commentNum = String.valueOf(Integer.parseInt(commentNum) + 1);
                                tv_title.setText(commentNum + "条评论");
                                adapter.notifyDataSetChanged();
                                postEventMsg();
                            }else {
                                String message = object.optString("message");
                                UiUtil.showToast(mContext, message);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                   }
               });
    }

    // 添加一级评论
    private void addFirstComments(String comment) {
        // Posts a top-level comment for the current video. On success the returned bean gets an
        // empty child holder (count "0", empty list) before it goes to the head of addCommentList,
        // so the adapter's Integer.parseInt(child.count) and later replies to it have a holder to
        // work on.
        HashMap<String, String> pam = new HashMap<>();
        pam.put("video_id", videoInfoList.get(videoPosition).video_id);
        pam.put("content", comment);
        NetUtil.postV(mContext, "comment/add", pam)
               .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFirstCache) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.optInt("code");
                            if(code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                CommentVideoBean bean = new Gson().fromJson(data.toString(), CommentVideoBean.class);

                                CommentVideoBean.SecondCommentVideoBean child = new CommentVideoBean.SecondCommentVideoBean();
                                child.count = "0";
                                child.list = new ArrayList<>();
                                bean.child = child;
                                addCommentList.add(0, bean);
                                commentNum = String.valueOf(Integer.parseInt(commentNum) + 1);
                                tv_title.setText(commentNum + "条评论");
                                postEventMsg();
                                // setData2View is used instead of notifyDataSetChanged because the
                                // first comment on an empty list must also replace the empty view
                                // with the list.
                                setData2View();
                            }else {
                                String message = object.optString("message");
                                UiUtil.showToast(mContext, message);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
               });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_bottom:
                commentType = COMMENT_ADD;
                showEditPop(commentType, "", false);
                break;
        }
    }

    /**
     * Each call builds a fresh edit popup; autoOpenSoftInput raises the keyboard as it opens, and
     * no shadow background is drawn behind it.
     */
    private void showEditPop(int commentType, String nick, boolean addChild) {
        XPopup.get(mContext).asCustom(initEditPopup(commentType, nick, addChild))
                                    .autoOpenSoftInput(true)
                                    .hasShadowBg(false)
                                    .show();
    }

    /**
     * The popup hands back the type and addChild flag it was built with: COMMENT_ADD goes to
     * addFirstComments; otherwise addChild picks addChildReply for a nested reply or addReply for
     * a top-level comment.
     */
    private EditTextVideoPopup initEditPopup(final int commentType, String nick, boolean addChild) {
        popup = new EditTextVideoPopup(mContext, commentType, nick, addChild);
        popup.setCallback(new EditTextVideoPopup.Callback() {
            @Override
            public void onPushComment(int type, String content, boolean addChild) {
                if(type == COMMENT_ADD) {
                    addFirstComments(content);
                }else {
                    if(!addChild) {
                        addReply(content);
                    }else {
                        addChildReply(content);
                    }
                }
            }
        });
        return popup;
    }

    //  添加一级评论的二级评论
    private void addChildReply(String s) {
        // Replies to the nested reply at childPos under the top-level comment at pPos. It sends
        // that reply's member_id as reply_member_id and its parent_comment_id, so the new reply is
        // filed under the same top-level comment, and the result is added to the front of that
        // comment's child list.
        CommentVideoBean bean = addCommentList.get(pPos).child.list.get(childPos);
        // Captured at send time, so a tap that changes pPos before the response arrives does not
        // change where the new reply is added.
        final CommentVideoBean replyTarget = addCommentList.get(pPos);
        HashMap<String, String> pam = new HashMap<>();
        pam.put("video_id", bean.video_id);
        pam.put("reply_member_id", bean.member_id);
        pam.put("parent_comment_id", bean.parent_comment_id);
        pam.put("content", s);

        NetUtil.postV(mContext, "comment/add", pam)
               .execute(new NetStringCallback(mContext) {
                  @Override
                  public void onErrorWithSafe(Call call, Response response, Exception e) {
                      UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                  }

                  @Override
                  public void onSuccess(String s, Call call, Response response, boolean isFirstCache) {
                      try {
                          JSONObject object = new JSONObject(s);
                          int code = object.optInt("code");
                          if(code == 200) {
                              JSONObject data = object.optJSONObject("data");
                              CommentVideoBean bean = new Gson().fromJson(data.toString(), CommentVideoBean.class);

                              replyTarget.child.list.add(0, bean);
                              replyTarget.child.count
                                      = String.valueOf(Integer.parseInt(replyTarget.child.count) + 1);
                              commentNum = String.valueOf(Integer.parseInt(commentNum) + 1);
                              tv_title.setText(commentNum + "条评论");
                              postEventMsg();
                              adapter.notifyDataSetChanged();
                          }else {
                              String message = object.optString("message");
                              UiUtil.showToast(mContext, message);
                          }
                      }catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              });
    }

    // 加载二级评论
    private void loadSecondCommentList(String comment_id_c, String parent_comment_id_c, int e_pos) {
        // Fetches up to 15 more replies to one top-level comment, passing the last loaded reply's
        // comment_id as the cursor and its parent_comment_id, then appends them to the child list
        // at e_pos. child.count is left unchanged, so tv_more switches to collapse once the list
        // size reaches it.
        HashMap<String, String> pam = new HashMap<>();
        pam.put("video_id", videoInfoList.get(videoPosition).video_id);
        pam.put("parent_comment_id", parent_comment_id_c);
        pam.put("comment_id", comment_id_c);
        pam.put("notice_id", notice_id);
        pam.put("page_size", "15");

        NetUtil.getV(mContext, "comment/list", pam)
               .tag(mContext)
               .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFirstCache) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.optInt("code");
                            if(code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                JSONArray array = data.optJSONArray("list");
                                Type type = new TypeToken<List<CommentVideoBean>>() {}.getType();
                                List<CommentVideoBean> addList = new Gson().fromJson(array.toString(), type);
                                // 添加
                                addCommentList.get(e_pos).child.list.addAll(addList);
                                adapter.notifyDataSetChanged();
                            }else {
                                String message = object.optString("message");
                                UiUtil.showToast(mContext, message);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
               });
    }

    // 加载一级评论
    private void loadCommentList() {
        // Requests up to 15 top-level comments from the commentid cursor. On success the load-more
        // spinner is stopped before parsing; on code 200 commentNum is replaced by the server's
        // count and the page is appended to addCommentList; other codes leave everything unchanged
        // and show no message.
        HashMap<String, String> pam = new HashMap<>();
        pam.put("video_id", videoInfoList.get(videoPosition).video_id);
        pam.put("comment_id", commentid);
        pam.put("notice_id", notice_id);
        pam.put("page_size", "15");

        NetUtil.getV(mContext, "comment/list", pam)
               .tag(mContext)
               .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                        finishRefreshLoad(false);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFirstCache) {
                        finishRefreshLoad(true);
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.optInt("code");
                            if(code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                commentNum = data.optString("count");
                                JSONArray array = data.optJSONArray("list");
                                Type type = new TypeToken<List<CommentVideoBean>>() {}.getType();
                                Gson gson = new Gson();
                                commentList = gson.fromJson(array.toString(), type);
                                addCommentList.addAll(commentList);
                                setData2View();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
               });
    }

    /**
     * Ends the load-more animation and passes along whether the request succeeded.
     */
    private void finishRefreshLoad(boolean b) {
        refreshLayout.finishLoadMore(b);
    }

    /**
     * Switches between the empty view and the list, hands addCommentList to the adapter and
     * refreshes the title from commentNum.
     */
    private void setData2View() {
        if(addCommentList.isEmpty()) {
            rl_empty.setVisibility(View.VISIBLE);
            ll_rv.setVisibility(View.GONE);
        }else {
            rl_empty.setVisibility(View.GONE);
            ll_rv.setVisibility(View.VISIBLE);
            adapter.setNewData(addCommentList);
            refreshLayout.finishLoadMore();
            // A page shorter than the page size of 15 marks the end: 9 returned comments turn off
            // further loading, while exactly 15 leaves it on, and the next request may then return
            // an empty page.
            refreshLayout.setNoMoreData(commentList != null && commentList.size() < 15);
        }
        tv_title.setText(commentNum + "条评论");
    }

    /**
     * Replaces the loaded comments with a caller-given list; the views and the commentid cursor
     * are not touched here.
     */
    public void setList(List<CommentVideoBean> list) {
        this.commentList = list;
        addCommentList.clear();
        addCommentList.addAll(this.commentList);
    }

    /**
     * Broadcasts the current total on the default EventBus together with videoPosition and from,
     * so subscribers can update that video's count; commentNum must parse as an int.
     */
    public void postEventMsg() {
        CommentMeassage msg = new CommentMeassage();
        msg.position = videoPosition;
        msg.comment_num = Integer.parseInt(commentNum);
        msg.from = from;
        EventBus.getDefault().post(msg);
    }
}
