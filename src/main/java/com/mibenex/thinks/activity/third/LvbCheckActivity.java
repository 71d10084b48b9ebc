/*
 * Prepares a live tutorial classroom and then opens TutorialBroadcastCourseVideoActivity. It reads
 * the course bean from the intent, fetches the play URI and chat info, logs in to the Tencent IM
 * server, and finds or joins the course's chat group. Paid courses redirect as soon as the group
 * is known. Free courses (price at most zero) first collect member ids from the group and fetch
 * those members' info into the bean. Failures show a message and finish the activity, and later
 * callbacks read the bean, currentGroupInfo and mListMember that earlier steps filled in.
 */
package com.mibenex.thinks.activity.third;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.pager.Tutorial_CourseDiscussionPager;
import com.mibenex.thinks.application.QzApplication;
import com.mibenex.thinks.application.SDKHelper;
import com.mibenex.thinks.application.TLSHelper;
import com.mibenex.thinks.chat.adapter.ChatMsgListAdapter;
import com.mibenex.thinks.chat.c2c.UserInfoManagerNew;
import com.mibenex.thinks.chat.utils.Foreground;
import com.mibenex.thinks.chat.utils.GroupInfo;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzTutorialBroadcastModel;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.view.loading.LoadingView;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LvbCheckActivity extends BaseActivity {

    public static final int GO_TO_LOGINNEW = 1;

    private SDKHelper helper = new SDKHelper();
    private TLSHelper tlsHelper = new TLSHelper();


    protected LoadingView mLoadingView;
    /**
     * Set from the chat info returned by getVideoUri and read by join2Group; being static, it
     * keeps the last group id across instances of this class.
     */
    public static String mStrGroupID = "";

    /**
     * Fixed value passed on as the "groupType" extra in redirect2ChatActivity.
     */
    private String mStrGroupType = "ChatRoom";
    private List<GroupInfo> mListGroup = new ArrayList<GroupInfo>();
    private GroupInfo currentGroupInfo;
    /**
     * Created only in initOther for free courses, so it stays null on the paid path; GetDataTask
     * treats null as "skip member lookup and redirect".
     */
    private ArrayList<Integer> mListMember;
    private TutorialBroadcastItemBean tutorialBroadcastBean;
    private Context context = LvbCheckActivity.this;

    @Override
    protected void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.lv_lvb_check_base);
    }

    @Override
    protected void initData() {
        setMainTitle("教室准备中");
        // The SDK and TLS helpers and Foreground are set up before initOther starts the request,
        // login and join chain.
        onInitSDK();
        initOther();
    }

    @Override
    protected void initListener() {

    }

    private void initOther() {
        tutorialBroadcastBean = (TutorialBroadcastItemBean) getIntent().getSerializableExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity);
        // Without the course bean there is nothing to load, so the activity closes before any
        // request is made.
        if (tutorialBroadcastBean == null) {
            finish();
            return;
        }
        // For example, a price of 0.0 counts as free and 9.9 as paid; the flag picks the login
        // signature and whether group members are loaded.
        boolean isFree = tutorialBroadcastBean.d_price <= 0.0;
        if (isFree) mListMember = new ArrayList<>();
        getVideoUri(isFree);
    }


    private void onInitSDK() {
        helper.init(this.getApplicationContext());
        tlsHelper.init(this.getApplicationContext());
        Foreground.init(this.getApplication());
    }

    /**
     * Requests play info for the course id, then copies videoUri, memberList, chatInfo and
     * teacherMsg into the bean that is later passed to the video activity, and chains the IM login
     * and group join.
     */
    public void getVideoUri(final boolean isFree) {
        QzTutorialBroadcastModel.get().getTutorialBroadcastPlayUri(tutorialBroadcastBean.i_id, isFree, new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    TutorialBroadcastItemBean tutorialBroadcastItemBean = (TutorialBroadcastItemBean) object;
                    tutorialBroadcastBean.videoUri = tutorialBroadcastItemBean.videoUri;
                    if (tutorialBroadcastItemBean.memberList != null) {
                        tutorialBroadcastBean.memberList = tutorialBroadcastItemBean.memberList;
                    } else {
                        tutorialBroadcastBean.memberList = new ArrayList<>();
                    }
                    tutorialBroadcastBean.chatInfo = tutorialBroadcastItemBean.chatInfo;
                    tutorialBroadcastBean.teacherMsg = tutorialBroadcastItemBean.teacherMsg;
                    mStrGroupID = tutorialBroadcastItemBean.chatInfo.str_groupId;
                    // The IM identifier is "member" plus the account's member id, so a member id
                    // of 42 logs in as "member42".
                    String userId = "member" + QzAccountModel.get().getMemberId();
                    // Free courses log in with the signature from the play-URI response; paid ones
                    // use the signature stored on the account.
                    String userSig = isFree ? tutorialBroadcastItemBean.str_userSignature : QzAccountModel.get().getUserSignature();
                    LoginToIMServer(userId, userSig, new AHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            join2Group(isFree);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            ConstantUtils.showMsg(context, "IMServer登录失败:" + code + ":" + desc);
                            ConstantUtils.showLogInfo(TAG, "login imserver failed. code: " + code + " errmsg: " + desc);
                            finish();
                        }
                    });
                }

            }

            @Override
            public void onError(String reason) {
                ConstantUtils.showMsg(LvbCheckActivity.this, reason);
                finish();
            }
        });
    }

    /**
     * Builds the IM user from the chat info's account type and SDK app id, given as strings, and
     * records the id in TLSHelper.userID before logging in. Login errors go to the handler, which
     * in getVideoUri shows them and closes the screen.
     */
    private void LoginToIMServer(String userID, String userSig, final AHandler handler) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(tutorialBroadcastBean.chatInfo.i_accountType));
        user.setAppIdAt3rd(String.valueOf(tutorialBroadcastBean.chatInfo.i_sdkAppId));
        TLSHelper.userID = userID;
        ConstantUtils.showLogInfo(TAG, userID);
        user.setIdentifier(userID);
        TIMManager.getInstance().login(tutorialBroadcastBean.chatInfo.i_sdkAppId, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                handler.onError(code, desc);
                finish();
            }

            @Override
            public void onSuccess() {
                // When the relationship flag is set, group, profile, contact and blacklist fetches
                // start before the handler is told that login succeeded.
                if (QzApplication.getInstance().bHostRelaytionShip) {
                    UserInfoManagerNew.getInstance().getGroupListFromServer();
                    UserInfoManagerNew.getInstance().getSelfProfile();
                    UserInfoManagerNew.getInstance().getContactsListFromServer();
                    UserInfoManagerNew.getInstance().getBlackListFromServer();
                }
                handler.onSuccess("");
            }
        });
    }

    /**
     * The handler branches on the free flag once a group is found: free courses load members, paid
     * ones redirect at once.
     */
    protected void join2Group(final boolean isFree) {
        AHandler handler = new AHandler() {
            @Override
            public void onSuccess(Object object) {
                // A null result comes from applyJoinGroup when the joined id is not found in the
                // rebuilt group list; in that case nothing further happens.
                if (object != null) {
                    currentGroupInfo = (GroupInfo) object;
                    if (isFree) {
                        loadGroupMember(currentGroupInfo);
                    } else {
                        redirect2ChatActivity(currentGroupInfo);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (code == 10013) {// retry joining on this error code
                    join2Group(isFree);
                } else {
                    ConstantUtils.showLogInfo(TAG, "applyJoinGroup error:" + code + ":" + desc);
                    ConstantUtils.showMsg(context, "加群失败，失败原因：" + code + ":" + desc);
                    finish();
                }
            }
        };
        findGroupById(mStrGroupID, handler);
    }

    /**
     * Rebuilds the local group list first, then succeeds at once when the group is already known;
     * an empty list or a missing id both go to applyJoinGroup.
     */
    private void findGroupById(String mStrGroupID, final AHandler handler) {
        loadGroupList();
        if (mListGroup != null && mListGroup.size() != 0) {
            GroupInfo entity = findGroupInList(mStrGroupID);
            if (entity == null) {
                applyJoinGroup(mStrGroupID, handler);
            } else {
                handler.onSuccess(entity);
            }
        } else {
            applyJoinGroup(mStrGroupID, handler);
        }

    }

    /**
     * Looks up the group with indexOf and a probe GroupInfo holding only the id, so the match
     * depends on GroupInfo's equals. Returns null for an empty list, an empty id or no match.
     */
    private GroupInfo findGroupInList(String mStrGroupID) {
        if (mListGroup == null || mListGroup.size() == 0 || TextUtils.isEmpty(mStrGroupID)) return null;
        GroupInfo entity = new GroupInfo();
        entity.setID(mStrGroupID);
        GroupInfo group;
        int index = mListGroup.indexOf(entity);
        if (index != -1) {
            group = mListGroup.get(index);
        } else {
            group = null;
        }
        return group;
    }

    /**
     * The join request carries a reason text containing the group id. After a successful join, the
     * list is rebuilt so the newly joined group can be found and handed to the handler.
     */
    private void applyJoinGroup(final String mStrGroupID, final AHandler handler) {
        TIMGroupManager.getInstance().applyJoinGroup(mStrGroupID, "申请加入群" + mStrGroupID, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                handler.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                ConstantUtils.showLogInfo(TAG, "applyJoinGroup succ");
                loadGroupList();
                GroupInfo entity = findGroupInList(mStrGroupID);
                handler.onSuccess(entity);
            }
        });
    }

    /**
     * Clears and rebuilds mListGroup from the chat-room id-to-name map. Each chat-room id is
     * expected to have an entry in getGroupID2Info, because getType is called on that lookup
     * directly.
     */
    private void loadGroupList() {
        mListGroup.clear();
        Set<Map.Entry<String, String>> sets = UserInfoManagerNew.getInstance().getChatRoomID2Name().entrySet();
        for (Map.Entry<String,String> entity: sets) {
            GroupInfo group = new GroupInfo();
            group.setID(entity.getKey());
            group.setName(entity.getValue());
            group.setType(UserInfoManagerNew.getInstance().getGroupID2Info().get(entity.getKey()).getType());
            mListGroup.add(group);
        }
    }

    /**
     * Processes cached members first, then asks the server for the current list. On success it
     * caches the new list and rebuilds the ids from it. Either way GetDataTask runs, so a server
     * error continues with the cached ids.
     */
    private void loadGroupMember(final GroupInfo groupInfo) {
        List<TIMGroupMemberInfo> members = UserInfoManagerNew.getInstance().getGroupMembers(groupInfo.getID());
        if (members != null) {
            processGroupMember(members);
        }
        TIMGroupManager.getInstance().getGroupMembers(groupInfo.getID(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                ConstantUtils.showLogInfo(TAG, "get gruop member failed: " + code + " arg1");
                new GetDataTask().execute();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                UserInfoManagerNew.getInstance().addGroupMembers(groupInfo.getID(), members);
                processGroupMember(members);
                new GetDataTask().execute();
            }
        });
    }

    /**
     * Rebuilds mListMember from scratch, keeping only users for which getMemberIdByName does not
     * return -1. It relies on mListMember being non-null, which holds only on the free path.
     */
    private void processGroupMember(List<TIMGroupMemberInfo> members) {
        mListMember.clear();
        for (int i = 0; i < members.size(); i++) {
            int id = ChatMsgListAdapter.getMemberIdByName(members.get(i).getUser());
            if (id != -1) {
                mListMember.add(id);
            }
        }
    }

    @Override
    public View addContentView() {
        return inflater.inflate(R.layout.activity_lvb_check_layout, null);
    }

    @Override
    public View addBottomView() {
        return null;
    }

    /**
     * Passes the filled course bean and group id, name and type as extras, then finishes this
     * screen so Back does not return to it.
     */
    protected void redirect2ChatActivity(GroupInfo groupInfo) {
        final GroupInfo entity = groupInfo;
        Intent intent = new Intent();
        intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity, tutorialBroadcastBean);
        intent.setClass(LvbCheckActivity.this, TutorialBroadcastCourseVideoActivity.class);
        intent.putExtra("chatType", Tutorial_CourseDiscussionPager.CHATTYPE_GROUP);
        intent.putExtra("groupID", entity.getID());
        intent.putExtra("groupName", entity.getName());
        intent.putExtra("groupType", mStrGroupType);
        startActivity(intent);
        finish();
    }

    /**
     * Callback pair used to chain the login and group-join steps.
     */
    public interface AHandler {
        public void onSuccess(Object object);

        public void onError(int code, String desc);
    }

    /**
     * Starts the member-info request and leaves the redirect to its callbacks; both the success
     * and error branches redirect, so navigation goes ahead even when member info cannot be
     * fetched.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null list means the course is paid, so the activity redirects without a member
            // lookup.
            if (mListMember == null) {
                redirect2ChatActivity(currentGroupInfo);
                return null;
            }
            QzTutorialBroadcastModel.get().getCurrentGroupMemberInfo(mListMember, new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    // Fetched member info is appended to the list from the play-URI response, and
                    // duplicates are then removed before the bean is passed on.
                    tutorialBroadcastBean.memberList.addAll((List) object);
                    ConstantUtils.removeDuplicate(tutorialBroadcastBean.memberList);
                    redirect2ChatActivity(currentGroupInfo);
                }

                @Override
                public void onError(String reason) {
                    redirect2ChatActivity(currentGroupInfo);
                    ConstantUtils.showMsg(context, reason);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
