/*
 * Acts as an in-process event hub: screens register listener objects for an event, and the code
 * that completes that event calls the matching notify method to fan the result out. One shared
 * instance is reached through getNeedAgent. Each event has its own static ArrayList, created in
 * the private constructor, so registering, removing and notifying all touch the same lists for the
 * life of the process. Apart from notifyNewsSharedObserver, which calls only the last entry, the
 * notify methods call every registrant synchronously on the caller's thread in add order.
 * Listeners stay referenced and keep receiving events until they are removed.
 */
package com.bridetec.mobile.observer;

import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.InteractionAddBean;
import com.bridetec.mobile.bean.InteractionBean;
import com.bridetec.mobile.bean.WeatherIndexResult;
import com.miroro.corelib.http.bean.WeatherResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：事件管理器
 */
public class DXNewsAgent {
    /**
     * Holds the one instance handed out by getNeedAgent; it is created on the first call and never
     * reset, so it and every registered observer live as long as the process.
     */
    private static DXNewsAgent agent;

    //退出登录头像和名字相关
    private static List<DXNewsObserver.MondifyNameSeccessObserver> mondifyNameSeccessObservers;
    /**
     * Each list keeps one event's observers in the order they were added; duplicates are kept, so
     * adding the same object twice makes it receive every event twice.
     */
    private static List<DXNewsObserver.MondifyPhotoSeccessObserver> mondifyPhotoSeccessObservers;
    private static List<DXNewsObserver.LoginSuccessObserver> loginOrRegistSuccessObservers;
    private static List<DXNewsObserver.LogoutObserver> logoutObservers;
    private static List<DXNewsObserver.InteractionAddObserver> interactionAddObservers;
    private static List<DXNewsObserver.CommentAddObserver> commentAddObservers;
    private static List<DXNewsObserver.ActivePicAddObserver> activePicAddObservers;
    private static List<DXNewsObserver.NewsSharedObserver> newsSharedObservers;
    private static List<DXNewsObserver.ActivitysSharedObserver> activitysSharedObservers;
    private static List<DXNewsObserver.CollectionAddObserver> collectionAddObservers;
    private static List<DXNewsObserver.ShareAddObserver> shareAddObservers;
    private static List<DXNewsObserver.ChannelChangedObserver> changedObservers;

    private static List<DXNewsObserver.GetWeatherInfoObserver> getWeatherInfoObservers;
    private static List<DXNewsObserver.OnWXLoginSuccessObserver> onWXLoginSuccessObservers;

    private static List<DXNewsObserver.ShowReadDeleteObserver> showReadDeleteObservers;
    private static List<DXNewsObserver.ShowWantReadDeleteObserver> showWantReadDeleteObservers;
    private static List<DXNewsObserver.ShowReadShareSelectObserver> showReadShareSelectObservers;
    private static List<DXNewsObserver.ShowWantReadShareSelectObserver> showWantReadShareSelectObservers;
    private static List<DXNewsObserver.WXSuccessObserver> wxSuccessObservers;

    private static List<DXNewsObserver.AuthSuccessObserver> authSuccessObservers;
    private static List<DXNewsObserver.OnLikeFlagChangedObserver> likeFlagChangedObservers;



    /**
     * The synchronized null check makes construction happen once; a second run of the constructor
     * would reassign every static list and drop all existing registrations.
     */
    public static synchronized DXNewsAgent getNeedAgent() {
        if (agent == null) {
            agent = new DXNewsAgent();
        }
        return agent;
    }


    /**
     * Allocates every list. The add methods call add without a null check, which works because a
     * caller must first hold an instance, and getting one runs this constructor.
     */
    private DXNewsAgent() {
        mondifyNameSeccessObservers = new ArrayList<>();
        mondifyPhotoSeccessObservers = new ArrayList<>();
        loginOrRegistSuccessObservers = new ArrayList<>();
        logoutObservers = new ArrayList<>();

        interactionAddObservers = new ArrayList<>();
        commentAddObservers = new ArrayList<>();
        collectionAddObservers = new ArrayList<>();
        shareAddObservers = new ArrayList<>();

        changedObservers = new ArrayList<>();
        getWeatherInfoObservers = new ArrayList<>();
        onWXLoginSuccessObservers = new ArrayList<>();

        activePicAddObservers = new ArrayList<>();
        newsSharedObservers = new ArrayList<>();
        activitysSharedObservers = new ArrayList<>();

        showReadDeleteObservers = new ArrayList<>();
        showWantReadDeleteObservers = new ArrayList<>();
        showReadShareSelectObservers = new ArrayList<>();
        showWantReadShareSelectObservers = new ArrayList<>();
        wxSuccessObservers = new ArrayList<>();
        authSuccessObservers = new ArrayList<>();
        likeFlagChangedObservers = new ArrayList<>();
    }


    /**
     * Appends without checking for an existing entry; pair each call with
     * removeMondifyNameSeccessObserver when the listener goes away, or the list keeps a reference
     * to it.
     */
    public void addMondifyNameSeccessObservers(DXNewsObserver.MondifyNameSeccessObserver observer) {
        mondifyNameSeccessObservers.add(observer);
    }

    /**
     * List.remove(Object) matches by equals and drops only the first match, so an observer added
     * twice needs two calls to stop being notified; removing an object that was never added does
     * nothing.
     */
    public void removeMondifyNameSeccessObserver(DXNewsObserver.MondifyNameSeccessObserver observer) {
        if (mondifyNameSeccessObservers != null) {
            mondifyNameSeccessObservers.remove(observer);
        }
    }

    /**
     * Calls each observer in add order. The size is re-read on every pass, so an observer appended
     * during a callback is also called in the same round.
     */
    public void notifyMondifyNameSeccessObservers(String result) {
        if (mondifyNameSeccessObservers != null) {
            for (int i = 0; i < mondifyNameSeccessObservers.size(); i++) {
                mondifyNameSeccessObservers.get(i).handleMondifyName(result);
            }
        }
    }







    /**
     * Same add contract as the name event: no duplicate check, and the entry stays until removed.
     */
    public void addMondifyPhotoSeccessObservers(DXNewsObserver.MondifyPhotoSeccessObserver observer) {
        mondifyPhotoSeccessObservers.add(observer);
    }

    public void removeMondifyPhotoSeccessObserver(DXNewsObserver.MondifyPhotoSeccessObserver observer) {
        if (mondifyPhotoSeccessObservers != null) {
            mondifyPhotoSeccessObservers.remove(observer);
        }
    }

    /**
     * The result string is handed unchanged to every registrant's handleMondifyPhoto.
     */
    public void notifyMondifyPhotoSeccessObservers(String result) {
        if (mondifyPhotoSeccessObservers != null) {
            for (int i = 0; i < mondifyPhotoSeccessObservers.size(); i++) {
                mondifyPhotoSeccessObservers.get(i).handleMondifyPhoto(result);
            }
        }
    }

    /**
     * Stored in loginOrRegistSuccessObservers, the same list that removeLoginSuccessObservers
     * empties.
     */
    public void addLoginSuccessObservers(DXNewsObserver.LoginSuccessObserver observer) {
        loginOrRegistSuccessObservers.add(observer);
    }

    public void removeLoginSuccessObserver(DXNewsObserver.LoginSuccessObserver observer) {
        if (loginOrRegistSuccessObservers != null) {
            loginOrRegistSuccessObservers.remove(observer);
        }
    }

    /**
     * isChanged is passed through untouched, so every registrant sees the same value; with an
     * empty list the call has no effect.
     */
    public void notifyLoginSuccessObservers(boolean isChanged) {
        if (loginOrRegistSuccessObservers != null) {
            for (int i = 0; i < loginOrRegistSuccessObservers.size(); i++) {
                loginOrRegistSuccessObservers.get(i).onLoginSuccess(isChanged);
            }
        }
    }

    /**
     * Empties the whole login list, not just the caller's entry, so listeners registered by other
     * screens also stop receiving onLoginSuccess until they add themselves again.
     */
    public void removeLoginSuccessObservers() {
        if (loginOrRegistSuccessObservers != null) {
            loginOrRegistSuccessObservers.clear();
        }
    }

    public void addLogoutSuccessObservers(DXNewsObserver.LogoutObserver observer) {
        logoutObservers.add(observer);
    }

    public void removeLogoutSuccessObserver(DXNewsObserver.LogoutObserver observer) {
        if (logoutObservers != null) {
            logoutObservers.remove(observer);
        }
    }

    /**
     * Clears every logout registrant at once; removeLogoutSuccessObserver drops a single one.
     */
    public void removeLogoutSuccessObservers() {
        if (logoutObservers != null) {
            logoutObservers.clear();
        }
    }

    /**
     * onLogoutSuccess takes no arguments, so registrants learn only that the event happened and
     * must read any state they need elsewhere.
     */
    public void notifyLogoutSuccessObservers() {
        if (logoutObservers != null) {
            for (int i = 0; i < logoutObservers.size(); i++) {
                logoutObservers.get(i).onLogoutSuccess();
            }
        }
    }


    /**
     * Entries stay until removed singly or cleared with the no-argument
     * removeInteractionAddObserver().
     */
    public void addInteractionAddObservers(DXNewsObserver.InteractionAddObserver observer) {
        interactionAddObservers.add(observer);
    }

    public void removeInteractionAddObserver(DXNewsObserver.InteractionAddObserver observer) {
        if (interactionAddObservers != null) {
            interactionAddObservers.remove(observer);
        }
    }

    /**
     * Both beans go to every registrant as the same references, so a registrant that changes them
     * changes what later registrants see.
     */
    public void notifyInteractionAddObserver(InteractionAddBean addBean, InteractionBean bean) {
        if (interactionAddObservers != null) {
            for (int i = 0; i < interactionAddObservers.size(); i++) {
                interactionAddObservers.get(i).interactionAddSuccess(addBean, bean);
            }
        }
    }

    /**
     * This no-argument overload clears every interaction observer, unlike the one-argument version
     * that removes a single entry.
     */
    public void removeInteractionAddObserver() {
        if (interactionAddObservers != null) {
            interactionAddObservers.clear();
        }
    }


    public void addCommentAddObservers(DXNewsObserver.CommentAddObserver observer) {
        commentAddObservers.add(observer);
    }

    public void removeCommentAddObserver(DXNewsObserver.CommentAddObserver observer) {
        if (commentAddObservers != null) {
            commentAddObservers.remove(observer);
        }
    }

    /**
     * Shortcut that always reports isAdd as true; it has the same effect as
     * notifyCommentAddObserver(cid, true).
     */
    public void notifyCommentAddObserver(int cid) {
        if (commentAddObservers != null) {
            for (int i = 0; i < commentAddObservers.size(); i++) {
                commentAddObservers.get(i).commentAddSuccess(cid,true);
            }
        }
    }

    /**
     * Passes cid and isAdd to each registrant as given; for example notifyCommentAddObserver(7,
     * false) results in commentAddSuccess(7, false) on every observer.
     */
    public void notifyCommentAddObserver(int cid,boolean isAdd) {
        if (commentAddObservers != null) {
            for (int i = 0; i < commentAddObservers.size(); i++) {
                commentAddObservers.get(i).commentAddSuccess(cid,isAdd);
            }
        }
    }

    public void removeCommentAddObserver() {
        if (commentAddObservers != null) {
            commentAddObservers.clear();
        }
    }

    public void addActivePicAddObservers(DXNewsObserver.ActivePicAddObserver observer) {
        activePicAddObservers.add(observer);
    }

    public void removeActivePicAddObserver(DXNewsObserver.ActivePicAddObserver observer) {
        if (activePicAddObservers != null) {
            activePicAddObservers.remove(observer);
        }
    }

    /**
     * The same ActivePicBean instance reaches every registrant; this event has no clear method, so
     * entries leave only through removeActivePicAddObserver.
     */
    public void notifyActivePicAddObserver(ActivePicBean activePicBean) {
        if (activePicAddObservers != null) {
            for (int i = 0; i < activePicAddObservers.size(); i++) {
                activePicAddObservers.get(i).onActivePicAddSuccess(activePicBean);
            }
        }
    }

    /**
     * Add order matters here: because notifyNewsSharedObserver calls only the last entry, adding a
     * second screen moves the callback away from the first until the second is removed.
     */
    public void addNewsSharedObservers(DXNewsObserver.NewsSharedObserver observer) {
        newsSharedObservers.add(observer);
    }

    public void removeNewsSharedObserver(DXNewsObserver.NewsSharedObserver observer) {
        if (newsSharedObservers != null) {
            newsSharedObservers.remove(observer);
        }
    }

    /**
     * With an empty list the call does nothing. For example, with screens A then B added, only B
     * gets onNewsSharedSuccess; after B is removed, A gets the next one.
     */
    public void notifyNewsSharedObserver() {
        // Only the screen registered last, the one on top that started the share, records it.
        if (newsSharedObservers != null && newsSharedObservers.size() > 0) {
            newsSharedObservers.get(newsSharedObservers.size() - 1).onNewsSharedSuccess();
        }
    }

    public void addActivitysSharedObservers(DXNewsObserver.ActivitysSharedObserver observer) {
        activitysSharedObservers.add(observer);
    }

    public void removeActivitysSharedObserver(DXNewsObserver.ActivitysSharedObserver observer) {
        if (activitysSharedObservers != null) {
            activitysSharedObservers.remove(observer);
        }
    }

    /**
     * Unlike the news-share event, every activity-share registrant is called, in add order.
     */
    public void notifyActivitysSharedObserver() {
        if (activitysSharedObservers != null) {
            for (int i = 0; i < activitysSharedObservers.size(); i++) {
                activitysSharedObservers.get(i).onActivitysSharedSuccess();
            }
        }
    }

    public void addCollectionAddObservers(DXNewsObserver.CollectionAddObserver observer) {
        collectionAddObservers.add(observer);
    }

    public void removeCollectionAddObserver(DXNewsObserver.CollectionAddObserver observer) {
        if (collectionAddObservers != null) {
            collectionAddObservers.remove(observer);
        }
    }

    /**
     * collectionAddSuccess carries no arguments, so each registrant receives only the signal.
     */
    public void notifyCollectionAddObserver() {
        if (collectionAddObservers != null) {
            for (int i = 0; i < collectionAddObservers.size(); i++) {
                collectionAddObservers.get(i).collectionAddSuccess();
            }
        }
    }

    public void removeCollectionAddObserver() {
        if (collectionAddObservers != null) {
            collectionAddObservers.clear();
        }
    }
    public void addShareAddObservers(DXNewsObserver.ShareAddObserver observer) {
        shareAddObservers.add(observer);
    }

    public void removeShareAddObserver(DXNewsObserver.ShareAddObserver observer) {
        if (shareAddObservers != null) {
            shareAddObservers.remove(observer);
        }
    }

    /**
     * shareAddSuccess carries no arguments; all registrants are told in add order.
     */
    public void notifyShareAddObserver() {
        if (shareAddObservers != null) {
            for (int i = 0; i < shareAddObservers.size(); i++) {
                shareAddObservers.get(i).shareAddSuccess();
            }
        }
    }

    public void removeShareAddObserver() {
        if (shareAddObservers != null) {
            shareAddObservers.clear();
        }
    }


    /**
     * Kept until removed one by one or cleared together with the no-argument
     * removeChannelChangedObserver().
     */
    public void addChannelChangedObserver(DXNewsObserver.ChannelChangedObserver observer) {
        changedObservers.add(observer);
    }

    public void removeChannelChangedObserver(DXNewsObserver.ChannelChangedObserver observer) {
        if (changedObservers != null) {
            changedObservers.remove(observer);
        }
    }

    /**
     * Each onChannelChanged runs to completion before the next registrant is called, so a slow
     * handler delays all later ones.
     */
    public void notifyChannelChangedObserver() {
        if (changedObservers != null) {
            for (int i = 0; i < changedObservers.size(); i++) {
                changedObservers.get(i).onChannelChanged();
            }
        }
    }

    public void removeChannelChangedObserver() {
        if (changedObservers != null) {
            changedObservers.clear();
        }
    }




    /**
     * A listener added twice receives each weather update twice.
     */
    public void addGetWeatherInfoObserver(DXNewsObserver.GetWeatherInfoObserver observer) {
        getWeatherInfoObservers.add(observer);
    }

    public void removeGetWeatherInfoObserver(DXNewsObserver.GetWeatherInfoObserver observer) {
        if (getWeatherInfoObservers != null) {
            getWeatherInfoObservers.remove(observer);
        }
    }

    /**
     * The weather result and the index result are forwarded together in one call, exactly as the
     * caller supplied them; nothing here checks either value.
     */
    public void notifyGetWeatherInfoObserver(WeatherResult result,WeatherIndexResult indexResult) {
        if (getWeatherInfoObservers != null) {
            for (int i = 0; i < getWeatherInfoObservers.size(); i++) {
                getWeatherInfoObservers.get(i).onGetWeatherInfo(result,indexResult);
            }
        }
    }

    public void removeGetWeatherInfoObserver() {
        if (getWeatherInfoObservers != null) {
            getWeatherInfoObservers.clear();
        }
    }


    /**
     * This event has no clear method, so every listener that adds itself must also remove itself.
     */
    public void addWXLoginSuccessObserver(DXNewsObserver.OnWXLoginSuccessObserver observer) {
        onWXLoginSuccessObservers.add(observer);
    }

    public void removeWXLoginSuccessObserver(DXNewsObserver.OnWXLoginSuccessObserver observer) {
        if (onWXLoginSuccessObservers != null) {
            onWXLoginSuccessObservers.remove(observer);
        }
    }

    /**
     * openId and accessToken are handed as given to every registrant, so each observer receives
     * the same pair.
     */
    public void notifyWXLoginSuccessObserver(String openId,String accessToken) {
        if (onWXLoginSuccessObservers != null) {
            for (int i = 0; i < onWXLoginSuccessObservers.size(); i++) {
                onWXLoginSuccessObservers.get(i).onWXLoginSuccess(openId,accessToken);
            }
        }
    }


    public void addShowReadDeleteObservers(DXNewsObserver.ShowReadDeleteObserver observer) {
        showReadDeleteObservers.add(observer);
    }

    public void removeShowReadDeleteObserver(DXNewsObserver.ShowReadDeleteObserver observer) {
        if (showReadDeleteObservers != null) {
            showReadDeleteObservers.remove(observer);
        }
    }

    /**
     * The isShow flag goes to all registrants alike; for example
     * notifyShowReadDeleteObserver(false) calls showReadDelete(false) on each.
     */
    public void notifyShowReadDeleteObserver(boolean isShow) {
        if (showReadDeleteObservers != null) {
            for (int i = 0; i < showReadDeleteObservers.size(); i++) {
                showReadDeleteObservers.get(i).showReadDelete(isShow);
            }
        }
    }
    public void removeAllShowReadDeleteObservers() {
        if (showReadDeleteObservers != null) {
            showReadDeleteObservers.clear();
        }
    }


    public void addShowWantReadDeleteObservers(DXNewsObserver.ShowWantReadDeleteObserver observer) {
        showWantReadDeleteObservers.add(observer);
    }

    public void removeShowWantReadDeleteObserver(DXNewsObserver.ShowWantReadDeleteObserver observer) {
        if (showWantReadDeleteObservers != null) {
            showWantReadDeleteObservers.remove(observer);
        }
    }

    /**
     * Same pattern as the read-delete event, but on its own list with its own registrants.
     */
    public void notifyShowWantReadDeleteObserver(boolean isShow) {
        if (showWantReadDeleteObservers != null) {
            for (int i = 0; i < showWantReadDeleteObservers.size(); i++) {
                showWantReadDeleteObservers.get(i).showWantReadDelete(isShow);
            }
        }
    }
    public void removeAllShowWantReadDeleteObservers() {
        if (showWantReadDeleteObservers != null) {
            showWantReadDeleteObservers.clear();
        }
    }

    public void addReadShareSelectObservers(DXNewsObserver.ShowReadShareSelectObserver observer) {
        showReadShareSelectObservers.add(observer);
    }

    public void removeReadShareSelectObserver(DXNewsObserver.ShowReadShareSelectObserver observer) {
        if (showReadShareSelectObservers != null) {
            showReadShareSelectObservers.remove(observer);
        }
    }

    /**
     * Behaves the same as notifyReadShareSelectObservers below: both walk the same list and pass
     * isShow unchanged.
     */
    public void notifyReadShareSelectObserver(boolean isShow) {
        if (showReadShareSelectObservers != null) {
            for (int i = 0; i < showReadShareSelectObservers.size(); i++) {
                showReadShareSelectObservers.get(i).showReadShareSelect(isShow);
            }
        }
    }
    public void removeReadShareSelectObservers() {
        if (showReadShareSelectObservers != null) {
            showReadShareSelectObservers.clear();
        }
    }
    public void notifyReadShareSelectObservers(boolean isShow) {
        if (showReadShareSelectObservers != null) {
            for (int i = 0; i < showReadShareSelectObservers.size(); i++) {
                showReadShareSelectObservers.get(i).showReadShareSelect(isShow);
            }
        }
    }


    public void addWantReadShareSelectObservers(DXNewsObserver.ShowWantReadShareSelectObserver observer) {
        showWantReadShareSelectObservers.add(observer);
    }

    public void removeWantReadShareSelectObserver(DXNewsObserver.ShowWantReadShareSelectObserver observer) {
        if (showWantReadShareSelectObservers != null) {
            showWantReadShareSelectObservers.remove(observer);
        }
    }

    /**
     * Same loop as notifyWantReadShareSelectObservers; either name reaches every registrant.
     */
    public void notifyWantReadShareSelectObserver(boolean isShow) {
        if (showWantReadShareSelectObservers != null) {
            for (int i = 0; i < showWantReadShareSelectObservers.size(); i++) {
                showWantReadShareSelectObservers.get(i).showWantReadShareSelect(isShow);
            }
        }
    }

    /**
     * Clearing here leaves the read share-select list untouched, because the two events keep
     * separate registrants.
     */
    public void removeWantReadShareSelectObservers() {
        if (showWantReadShareSelectObservers != null) {
            showWantReadShareSelectObservers.clear();
        }
    }
    public void notifyWantReadShareSelectObservers(boolean isShow) {
        if (showWantReadShareSelectObservers != null) {
            for (int i = 0; i < showWantReadShareSelectObservers.size(); i++) {
                showWantReadShareSelectObservers.get(i).showWantReadShareSelect(isShow);
            }
        }
    }


    public void addWxSuccessObservers(DXNewsObserver.WXSuccessObserver observer) {
        wxSuccessObservers.add(observer);
    }

    /**
     * Removes the first equal entry only; after that the object hears neither onSuccess nor
     * onFail.
     */
    public void removeWxSuccessObservers(DXNewsObserver.WXSuccessObserver observer) {
        if (wxSuccessObservers != null) {
            wxSuccessObservers.remove(observer);
        }
    }

    public void notifyWxSuccessObservers() {
        if (wxSuccessObservers != null) {
            for (int i = 0; i < wxSuccessObservers.size(); i++) {
                wxSuccessObservers.get(i).onSuccess();
            }
        }
    }
    /**
     * Walks the same list as notifyWxSuccessObservers but calls onFail, so one registration hears
     * whichever outcome is reported.
     */
    public void notifyWxFailObservers() {
        if (wxSuccessObservers != null) {
            for (int i = 0; i < wxSuccessObservers.size(); i++) {
                wxSuccessObservers.get(i).onFail();
            }
        }
    }

    public void addAuthSuccessObservers(DXNewsObserver.AuthSuccessObserver observer) {
        authSuccessObservers.add(observer);
    }

    public void removeAuthSuccessObservers(DXNewsObserver.AuthSuccessObserver observer) {
        if (authSuccessObservers != null) {
            authSuccessObservers.remove(observer);
        }
    }

    /**
     * The type string is forwarded unchanged; the list is not split by type, so each registrant
     * must inspect it itself.
     */
    public void notifyAuthSuccessObservers(String type) {
        if (authSuccessObservers != null) {
            for (int i = 0; i < authSuccessObservers.size(); i++) {
                authSuccessObservers.get(i).onAuthSuccess(type);
            }
        }
    }
    /**
     * The like-flag list has no clear method; registrants leave only through
     * removeLikeFlagChangedObserver.
     */
    public void addLikeFlagChangedObserver(DXNewsObserver.OnLikeFlagChangedObserver observer) {
        likeFlagChangedObservers.add(observer);
    }

    public void removeLikeFlagChangedObserver(DXNewsObserver.OnLikeFlagChangedObserver observer) {
        if (likeFlagChangedObservers != null) {
            likeFlagChangedObservers.remove(observer);
        }
    }

    /**
     * Sends the id and type pair to every registrant; for example
     * notifyLikeFlagChangedObserver("12", "1") calls onLikeFlagChanged("12", "1") on each observer
     * in add order.
     */
    public void notifyLikeFlagChangedObserver(String id,String type) {
        if (likeFlagChangedObservers != null) {
            for (int i = 0; i < likeFlagChangedObservers.size(); i++) {
                likeFlagChangedObservers.get(i).onLikeFlagChanged(id,type);
            }
        }
    }
}
