/*
 * Singleton that sends live-score HTTP requests and fans the results out to registered observers.
 * fetchIssueList and fetchMatchList build a query URL and tell every observer of the matching kind
 * that a fetch began. They then start an async HttpClient.get whose callback parses the body and
 * sends one end notification with a RESULT_* code. Issue results go to
 * IssueObserver.issueFetchEnd. Match results go to matchsFetchUpdate for silent requests on
 * lotteries other than 91, and to matchsFetchEnd for all others. Observers must be registered
 * before a fetch to receive its begin call, and the two observer lists are shared by every
 * request.
 */
package com.obbetor.jdd.frm.livescore;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.frm.livescore.MatchListObject.MatchArray;
import com.obbetor.jdd.frm.livescore.MatchListObject.MatchObject;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LiveScoreDataFetcher
{
	/**
	 * These are the responseCode values: every HTTP failure reports FAILED_CANCEL, an empty body
	 * FAILED_SERVER, and a parse exception FAILED_EXCEPTION.
	 */
	public static final int RESULT_SUCCESS = 1;

	public static final int RESULT_FAILED_CANCEL = 2;

	public static final int RESULT_FAILED_SERVER = 3;

	public static final int RESULT_FAILED_EXCEPTION = 4;


	// 期次观察者
	interface IssueObserver
	{
		/**
		 * isSilence is the flag given to fetchIssueList, forwarded unchanged.
		 */
		void issueFetchBegin(boolean isSilence);

		/**
		 * infooList is null after an HTTP failure, and an empty list after an empty body or a
		 * parse exception.
		 */
		void issueFetchEnd(int responseCode, List<IssueObject> infooList);
	}

	// 赛事数据观察者
	public interface MatchsObserver
	{
		void matchsFetchBegin(boolean isSilence);

		/**
		 * Receives only silent fetches for lotteries other than 91; match is null when the request
		 * itself failed.
		 */
		void matchsFetchUpdate(int responseCode, MatchListUpdateObject match);

		/**
		 * Receives every other fetch; on HTTP failure match is null, while an empty body or a
		 * parse error still yields a non-null, possibly partly filled object.
		 */
		void matchsFetchEnd(int responseCode, MatchListObject match);

	}

	/**
	 * Created lazily by getInstance; the observer lists live as long as this instance.
	 */
	private static LiveScoreDataFetcher sLiveScoreDataFetcher = null;

	private List<IssueObserver> mIssueObserverList = new ArrayList<IssueObserver>();

	private List<MatchsObserver> mMatchsObserverList = new ArrayList<MatchsObserver>();

	/**
	 * Double-checked locking, so only the first calls take the class lock; later calls return the
	 * cached instance directly.
	 */
	public static LiveScoreDataFetcher getInstance()
	{
		if (sLiveScoreDataFetcher == null)
		{
			synchronized (LiveScoreDataFetcher.class)
			{
				if (sLiveScoreDataFetcher == null)
				{
					sLiveScoreDataFetcher = new LiveScoreDataFetcher();
				}
			}
		}
		return sLiveScoreDataFetcher;
	}

	/**
	 * The notify helpers walk the live list by index and call each observer in registration order.
	 */
	private void notifyObserverFetchIssueBegin(boolean isSilence)
	{
		for (int i = 0; i < mIssueObserverList.size(); i++)
		{
			mIssueObserverList.get(i).issueFetchBegin(isSilence);
		}
	}

	private void notifyObserverFetchIssueEnd(int responseCode, List<IssueObject> list)
	{
		for (int i = 0; i < mIssueObserverList.size(); i++)
		{
			mIssueObserverList.get(i).issueFetchEnd(responseCode, list);
		}
	}

	private void notifyObserverFetchMatchsBegin(boolean isSilence)
	{
		for (int i = 0; i < mMatchsObserverList.size(); i++)
		{
			mMatchsObserverList.get(i).matchsFetchBegin(isSilence);
		}
	}

	private void notifyObserverFetchMatchsEnd(int responseCode, MatchListObject infooList)
	{
		for (int i = 0; i < mMatchsObserverList.size(); i++)
		{
			mMatchsObserverList.get(i).matchsFetchEnd(responseCode, infooList);
		}
	}

	private void notifyObserverFetchMatchsUpdateEnd(int responseCode,
                                                    MatchListUpdateObject match)
	{
		for (int i = 0; i < mMatchsObserverList.size(); i++)
		{
			mMatchsObserverList.get(i).matchsFetchUpdate(responseCode, match);
		}
	}

	/**
	 * 拉取期次列表
	 */
	public void fetchIssueList(int lotteryid, int playid, final boolean isSilence)
	{
	    // Lottery 91 uses a fixed URL with its lottery and play ids built in, so playid is ignored
	    // there; every other id puts lotteryid and playid in the query.
	    String url;
        // 91 为篮球彩种
        if(lotteryid == 91){
            url = "http://scores.example/Api.Basket/Ajax/NBALive.ashx?action=lqissue&lotteryId=91&playId=9101&pts=0&pcode=android&cmsm=dz&version=v3.0";
        }else {
            url = "http://scores.example/Api.Soccer.V3/Ajax/Live.ashx?action=zqissue" + "&lotteryid=" + lotteryid + "&playid=" + playid;
        }
		// Observers hear the begin event before the request is sent, and it is followed by the end
		// that onFail or onSuccess sends.
		notifyObserverFetchIssueBegin(isSilence);
		HttpClient.get(url, new ResponseCallback<String>()
		{
			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onFail(int errorNo, String errorMsg) {
				super.onFail(errorNo, errorMsg);
				// Any transport failure is reported as RESULT_FAILED_CANCEL with a null list, so
				// issue observers must null-check.
				notifyObserverFetchIssueEnd(LiveScoreDataFetcher.RESULT_FAILED_CANCEL, null);
			}

			@Override
			public void onSuccess(HttpResponse response, String object) {
				super.onSuccess(response, object);
				// Starts as an empty list, so an empty body or a parse exception still delivers a
				// non-null list; only a successful parse replaces it.
				List<IssueObject> infooList = new ArrayList<IssueObject>();
				// Stays FAILED_SERVER when the body is null or empty, since the try block is then
				// skipped.
				int resultCode = LiveScoreDataFetcher.RESULT_FAILED_SERVER;
				if (!TextUtils.isEmpty(object))
				{
					try
					{
						infooList = JSON.parseArray(object, IssueObject.class);
						resultCode = LiveScoreDataFetcher.RESULT_SUCCESS;
					}
					catch (Exception e)
					{
						resultCode = LiveScoreDataFetcher.RESULT_FAILED_EXCEPTION;
						e.printStackTrace();
					}
				}
				notifyObserverFetchIssueEnd(resultCode, infooList);
			}
		});
	}

	/**
	 * 拉取赛事信息列表
	 */
	public void fetchMatchList(String action, String iss, int lotteryid, int playId, long ts, final boolean isSilence, String ids)
	{
	    // Final copy so the anonymous callback can read the lottery id; isSilence is already
	    // final.
	    final int _lotteryid = lotteryid;
	    String url;
	    // A non-empty ids selects a query by match ids instead of by issue, so iss and playId are
	    // unused then; for lottery 91 the ts argument is never sent.
	    if(lotteryid == 91){
	        if(!TextUtils.isEmpty(ids)){
	            url = "http://scores.example/Api.Basket/Ajax/NBALive.ashx" + "?action=" + action + "&matchids=" + ids + "&pts=0&pcode=android&cmsm=dz&version=v3.0";
            }else{
                url = "http://scores.example/Api.Basket/Ajax/NBALive.ashx" + "?action=" + action + "&issue=" + iss + "&lotteryId="+lotteryid+"&playId="+playId+"&pts=0&pcode=android&cmsm=dz&version=v3.0";
            }

        }else {
            if(!TextUtils.isEmpty(ids)){
                // Appends the current time in milliseconds as r, so two otherwise equal requests
                // get distinct URLs.
                url = "http://scores.example/Api.Soccer.V3/Ajax/Live.ashx" + "?action=" + action + "&lotteryid=" + lotteryid + "&matchids=" + ids + "&pts=" + ts + "&r=" + System.currentTimeMillis();
            }else{
                url = "http://scores.example/Api.Soccer.V3/Ajax/Live.ashx" + "?action=" + action + "&" + "&issue=" + iss + "&lotteryid=" + lotteryid + "&playid=" + playId
                        + "&pts=" + ts;
            }
        }
		notifyObserverFetchMatchsBegin(isSilence);
		HttpClient.get(url, new ResponseCallback<String>()
		{
			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onFail(int errorNo, String errorMsg) {
				super.onFail(errorNo, errorMsg);
				// Uses the same routing as onSuccess: silent requests outside lottery 91 report
				// through the update callback, and the rest through the end callback, each with
				// null.
				if (isSilence && (_lotteryid != 91)) {
					notifyObserverFetchMatchsUpdateEnd(LiveScoreDataFetcher.RESULT_FAILED_CANCEL, null);
				}else {
					notifyObserverFetchMatchsEnd(LiveScoreDataFetcher.RESULT_FAILED_CANCEL, null);
				}
			}

			@Override
			public void onSuccess(HttpResponse response, String object) {
				super.onSuccess(response, object);
				// Both result objects are created up front, so whichever callback is chosen gets a
				// non-null, empty object when the body is empty or parsing throws.
				MatchListObject infooList = new MatchListObject();
				MatchListUpdateObject infooUpdate = new MatchListUpdateObject();
				int resultCode = LiveScoreDataFetcher.RESULT_FAILED_SERVER;
				if (!TextUtils.isEmpty(object))
				{
					try
					{
						// Lottery 91 is parsed by hand with org.json into MatchListObject even
						// when isSilence is true, so lottery 91 never produces an update object.
						if(_lotteryid == 91){
							JSONObject json = new JSONObject(object);
							// optLong and optInt return 0 for missing keys and optString returns
							// an empty string, so absent fields become defaults instead of
							// throwing.
							infooList.setTimeStamp(json.optLong("TimeStamp"));
							infooList.setCode(json.optInt("Code"));

							List<MatchArray> listMatchArray = new ArrayList<MatchArray>();
							if (json.has("MatchIssue"))
							{
								// Each MatchIssue element becomes one MatchArray with its Issue
								// and Matchs. getJSONObject throws if an element is not an object,
								// which jumps to the outer catch before setMatchIssue runs,
								// leaving only TimeStamp and Code set.
								for (int k = 0; k < json.optJSONArray("MatchIssue").length(); k++)
								{
									JSONObject jsonMatchArray = json.optJSONArray("MatchIssue").getJSONObject(k);
									MatchArray matchArray = new MatchArray();
									matchArray.setIssue(jsonMatchArray.optString("Issue"));
									List<MatchObject> listMatch = new ArrayList<MatchObject>();
									if (jsonMatchArray.has("Matchs"))
									{
										for (int j = 0; j < jsonMatchArray.optJSONArray("Matchs").length(); j++)
										{
											JSONObject jsonMatch = jsonMatchArray.optJSONArray("Matchs").getJSONObject(j);
											MatchObject matchObject = new MatchObject();
											matchObject.setIssue(jsonMatch.optString("Issue"));
											matchObject.setLotteryId((jsonMatch.optInt("LotteryId")));
											matchObject.setNo((jsonMatch.optInt("No")));
											matchObject.setNum((jsonMatch.optString("Num")));

											matchObject.setMatchId((jsonMatch.optInt("MatchId")));
											matchObject.setTournamentABS((jsonMatch.optString("TournamentABS")));
											// 截取日期字符串中的毫秒数
											String date = jsonMatch.optString("MatchDate");
											try
											{
												// Keeps the text between the first 6 and the last 7
												// characters as epoch milliseconds; for
												// /Date(1500000000000+0800)/ that is 1500000000000.
												// A missing, short or non-numeric value throws, is
												// caught here, and the match is still added without
												// a date.
												matchObject.setMatchDate(new Date(Long.valueOf(date.substring(6, date.length()-7))));
											} catch (Exception e){
												e.printStackTrace();
											}

											matchObject.setStandardMatchDate((jsonMatch.optString("StandardMatchDate")));
											matchObject.setStatusCode((jsonMatch.optInt("StatusCode")));
											matchObject.setIngCode((jsonMatch.optInt("IngCode")));
											matchObject.setStatusString((jsonMatch.optString("StatusString")));
											matchObject.setHomeTeam((jsonMatch.optString("HomeTeam")));
											matchObject.setHomeTeamId((jsonMatch.optInt("HomeTeamId")));
											matchObject.setHomeRed((jsonMatch.optInt("HomeRed")));
											matchObject.setHomeYellow((jsonMatch.optInt("HomeYellow")));
											matchObject.setHomeScore((jsonMatch.optInt("HomeScore")));
											matchObject.setAwayTeam((jsonMatch.optString("AwayTeam")));
											matchObject.setAwayTeamId((jsonMatch.optInt("AwayTeamId")));
											matchObject.setAwayRed((jsonMatch.optInt("AwayRed")));
											matchObject.setAwayYellow((jsonMatch.optInt("AwayYellow")));
											matchObject.setAwayScore((jsonMatch.optInt("AwayScore")));
											matchObject.setHomeHalfScore((jsonMatch.optInt("HomeHalfScore")));
											matchObject.setAwayHalfScore((jsonMatch.optInt("AwayHalfScore")));
											matchObject.setIsLiveText((jsonMatch.optInt("IsLiveText")));
											// optBoolean yields false when the key is missing.
											matchObject.setIsReverse((jsonMatch.optBoolean("IsReverse")));
											matchObject.setNBA((jsonMatch.optBoolean("IsNBA")));
											listMatch.add(matchObject);
										}
									}
									matchArray.setMatchs(listMatch);
									listMatchArray.add(matchArray);
								}

							}
							infooList.setMatchIssue(listMatchArray);

						}else {
							// Other lotteries are mapped by fastjson: silent requests into the
							// update type, the rest into the full list type.
							if (isSilence && (_lotteryid != 91))
							{
								infooUpdate = JSON.parseObject(object, MatchListUpdateObject.class);
							} else
							{
								infooList = JSON.parseObject(object, MatchListObject.class);
							}
						}
						// Reached only when parsing finished without throwing.
						resultCode = LiveScoreDataFetcher.RESULT_SUCCESS;
					}
					catch (Exception e)
					{
						resultCode = LiveScoreDataFetcher.RESULT_FAILED_EXCEPTION;
						e.printStackTrace();
					}
				}
				// Sends exactly one notification per response, routed by the same rule as onFail.
				if (isSilence && (_lotteryid != 91)) {
					notifyObserverFetchMatchsUpdateEnd(resultCode, infooUpdate);
				}else {
					notifyObserverFetchMatchsEnd(resultCode, infooList);
				}
			}
		});
	}

	public void fetchMatchList(String action, String iss, int lotteryid, int playId, boolean isSilence, long ts)
	{
		// iss is passed on as the issue, and ts becomes the pts value. Because ids
		// is empty, the issue query is used.
		fetchMatchList(action,iss,lotteryid,playId,ts,isSilence,"");
	}

	/**
	 * Queries by match ids; the empty issue and playId 0 are not used by the ids branch of
	 * fetchMatchList.
	 */
	public void fetchMyMatchList(String action, int lotteryid, String ids, boolean isSilence, long ts)
	{
		fetchMatchList(action,"",lotteryid,0,ts,isSilence,ids);
	}

	/** 注册期次观察者 */
	public void registIssueObserver(IssueObserver observer)
	{
		// Null and already-registered observers are ignored, so registering twice does not double
		// an observer's notifications.
		if (observer != null && !mIssueObserverList.contains(observer))
		{
			mIssueObserverList.add(observer);
		}
	}

	/** 注册赛事观察者 */
	public void registMatchsObserver(MatchsObserver observer)
	{
		if (observer != null && !mMatchsObserverList.contains(observer))
		{
			mMatchsObserverList.add(observer);
		}
	}

	/** 取消期次观察者 */
	public void unregistIssueObserver(IssueObserver observer)
	{
		// Removing an observer that was never registered does nothing.
		if (observer != null)
		{
			mIssueObserverList.remove(observer);
		}
	}

	/** 取消赛事观察者 */
	public void unregistMatchsObserver(MatchsObserver observer)
	{
		if (observer != null)
			mMatchsObserverList.remove(observer);
	}


}
