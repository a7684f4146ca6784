/*
 * Shows a paged list of comments belonging to the user whose id arrives in the fragment arguments,
 * with pull-to-refresh, loading more when scrolled to the bottom, links into web pages, reporting
 * and deleting. onCreate reads the id. onCreateView builds the list and swipe layout, then loads
 * page 1 through getCommentList, which posts the page request and fills the shared comments list
 * that the inner adapter reads directly. The fields tempPageno, pageInfo, isself and comments are
 * shared by the loader, the scroll listener and the adapter. A successful delete reloads the list
 * from page 1.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.customview.MessageDialog.ConfirmDialogBuilder;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCenterDynamicFragment extends BaseFragment{
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private baseObRecycleAdapter sRecyclerViewAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Set by onScrolled on every scroll; onScrollStateChanged compares it with the last adapter
	 * index to detect that the bottom was reached.
	 */
	private int lastVisibleItem;

	private LinearLayout ll_empty;
	private Activity self;

	/**
	 * Backing data of the adapter, which reads this field each time rather than keeping its own
	 * copy, so every change here must be followed by notifyDataSetChanged.
	 */
	private List<CommentItem> comments = new ArrayList<>();

	/**
	 * Sent as "id" in each page request; stays 0 when the fragment has no arguments.
	 */
	public long recommuserid;

	/**
	 * Stores the id in the arguments Bundle so onCreate can read it back, including when the
	 * system recreates the fragment.
	 */
	public static NewCenterDynamicFragment newInstance(long id){
		NewCenterDynamicFragment f = new NewCenterDynamicFragment();
		Bundle b = new Bundle();
		b.putLong("recommuserid", id);
		f.setArguments(b);
		return f;
	}

	/**
	 * Required by BaseFragment and does nothing here; reloading goes through the swipe listener
	 * and getCommentList.
	 */
	@Override
	public void refresh() {

	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			recommuserid = getArguments().getLong("recommuserid");
		}
		// Kept as the Context for the layout manager, item inflation, intents and dialogs.
		self = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(com.obbetor.jdd.R.layout.fragment_postorder_new,null);
		initView(view);
		return view;

	}



	private void initView(View view) {
		initRecycleView(view);
		initSwipeLayout(view);
		// Resets the page before the first load so the response handler clears the list instead of
		// appending.
		tempPageno = 1;
		getCommentList();
	}

	/** 初始化RecycleView */
	private void initRecycleView(View view) {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

		layoutManager = new LinearLayoutManager(self);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The field is replaced before the adapter is made; because the adapter reads the outer
		// field, it always sees the current list.
		comments = new ArrayList<>();

		sRecyclerViewAdapter = new baseObRecycleAdapter();
		mRecyclerView.setAdapter(sRecyclerViewAdapter);
	}

	/** 初始化SwipeLayout */
	private void initSwipeLayout(View v) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
		// Converts 48dp to pixels for the spinner's end offset; at a display density of 3.0 this
		// gives 144 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, height);

		// Uses mRecyclerView, so initRecycleView must run before this method.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only once scrolling has stopped with the final item on screen, not on
				// every scroll event.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == sRecyclerViewAdapter.getItemCount() - 1) {
					// Another page is requested only when the list holds exactly tempPageno full
					// pages. With a page size of 10 and tempPageno 2, the last index must be 19; a
					// short last page of 17 items fails the check, so no more requests follow.
					if (lastVisibleItem == tempPageno * pageInfo.getPagesize() - 1) {
						// Incremented before the request; the error and failure paths step it back
						// so the same page is retried on the next scroll.
						tempPageno += 1;
						getCommentList();
						mSwipeRefreshLayout.setRefreshing(true);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}

		});

		mSwipeRefreshLayout.setColorSchemeResources(R.color.common_orange, R.color.green_text, R.color.blue_bg, R.color.red);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Pulling down always restarts at page 1, which makes the response replace the
				// whole list.
				tempPageno = 1;
				mSwipeRefreshLayout.setRefreshing(true);
				getCommentList();
			}
		});

	}

	/** 获取评论数据 */
	public void getCommentList() {
		// The spinner is turned off in onComplete, which runs after both success and failure.
		mSwipeRefreshLayout.setRefreshing(true);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 3);
			jsonObject.put("id", recommuserid);
			jsonObject.put("pageindex", tempPageno);
			jsonObject.put("pagesize", pageInfo.getPagesize());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body carries the user id, page index and page size; the reply arrives in the
		// callback below as a JSON string.
		HttpClient.post("https://info-api.app.example/info/public/safeMobileHandler.do", "5004",
				jsonObject.toString(), new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse response, Object content) {
						handleSuccess(response, (String) content);

					}

					// Parses the reply. A code of 0 means success, and anything else shows the
					// server's msg text.
					public void handleSuccess(HttpResponse response, String content) {
						super.onSuccess(response, content);
						try {
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							int count=0;
							if (code == 0) {
								// Page 1 replaces the list; later pages are appended to what is
								// already loaded.
								if(tempPageno==1){
									comments.clear();
								}
								JSONObject data = json.getJSONObject("data");
								if(data != null){
									count = data.optInt("count");
									// Defaults to 0 when absent; the adapter shows the delete
									// button on every row only when it is 1.
									isself = data.optInt("isself", 0);
									JSONArray array=data.optJSONArray("item");
									// A missing item array adds nothing, yet the page still counts
									// as loaded and the adapter is refreshed.
									if(array!=null)
										for (int i = 0; i < array.length(); i++) {
											JSONObject itemJson = array.optJSONObject(i);
											CommentItem comment = new CommentItem();
											comment.id = itemJson.optString("id");
											comment.userId = itemJson.optString("userid");
											comment.newsId = itemJson.optString("newsid");
											comment.createTime = itemJson.optString("createtime");
											comment.replyContent = itemJson.optString("replycontent");
											comment.isShow = itemJson.optString("isshow");
											comment.replyCount = itemJson.optString("replycount");
											comment.likeCount = itemJson.optString("likecount");
											comment.isLike = itemJson.optBoolean("islike");
											comment.summary = itemJson.optString("summary");
											comment.showType = itemJson.optString("showtype");
											comment.imgUrl = itemJson.optString("imgurl");
											comment.shortTime = itemJson.optString("shorttime");
											comment.parentReplyId = itemJson.optString("parentreplyid");
											comment.category = itemJson.optInt("category");
											comment.attUserId = itemJson.optInt("attuserid");
											comments.add(comment);
										}
								}
								// The page number is recorded only when the page size is 10; the
								// total count is stored either way.
								if (pageInfo.getPagesize() == 10){
									pageInfo.setPageno(tempPageno);
								}
								// count falls back to 0 when the data object lacks it.
								pageInfo.setTotalCount(count);
								sRecyclerViewAdapter.notifyDataSetChanged();
							} else {
								// Steps back after a server error so the page counter matches what
								// is actually loaded; it never goes below 1.
								if (tempPageno > 1) {
									tempPageno -= 1;
								}
								AppUtils.showToast(AppContext.getInstance(), json.optString("msg"));
							}
						} catch (Exception e) {
							// Any parse error ends here with a toast; the list and adapter are not
							// refreshed on this path.
							AppUtils.showToast(AppContext.getInstance(), "解析异常");
						}
						// Runs after both the success and error branches, so the empty view
						// reflects whatever the list now holds.
						if (comments.size() > 0) {
							ll_empty.setVisibility(View.GONE);
						} else {
							ll_empty.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						super.onFail(statusCode, error_msg);
						// Same rollback as the server-error branch, keeping tempPageno equal to
						// the last page loaded.
						if (tempPageno > 1) {
							tempPageno -= 1;
						}
						if (comments.size() > 0) {
							ll_empty.setVisibility(View.GONE);
						} else {
							ll_empty.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onComplete() {
						super.onComplete();
						// onComplete can run after the view is gone, so the layout is checked for
						// null first.
						if (mSwipeRefreshLayout != null) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				});
	}

	/**
	 * 跳转到评论详情
	 */
	private void gotoComment(int position) {
		String replyid = "";
		// A reply to another reply opens its parent thread. For example, parentReplyId "0" or
		// empty uses the item's own id, while "57" uses 57.
		if (!TextUtils.isEmpty(comments.get(position).parentReplyId) && !"0".equals(comments.get(position).parentReplyId)) {
			replyid = comments.get(position).parentReplyId;
		} else {
			replyid = comments.get(position).id;
		}

		Intent intent = new Intent(self, WebPageActivity.class);
		String url = String.format("https://h5.app.example/common/news/comment.html?source=app&id=%s&newsid=%s",
				replyid, comments.get(position).newsId);
		Object actionBean = NavigatorRouter.createAction(10006, 0, 0, url, "资讯");
		// The action object is serialized with fastjson and handed to WebPageActivity under
		// "action_string".
		intent.putExtra("action_string", JSON.toJSONString(actionBean));
		intent.putExtra("back", new WebPageActivity.NoActionBackClickListener()); //取消处理返回键的功能
		startActivity(intent);
	}

	private void gotoDetail(int position) {
		Intent intent = new Intent(self, WebPageActivity.class);
		// Opens the news page itself by newsId, unlike gotoComment, which opens the comment
		// thread.
		String url = String.format("https://h5.app.example/common/news/detail.html?source=app&id=%s", comments.get(position).newsId);
		Object actionBean = NavigatorRouter.createAction(10006, 0, 0, url, "资讯");
		intent.putExtra("action_string", JSON.toJSONString(actionBean));
		intent.putExtra("back", new WebPageActivity.NoActionBackClickListener()); //取消处理返回键的功能
		startActivity(intent);
	}

	private void gotoPostDetail(int position) {
		Intent intent = new Intent(self, WebPageActivity.class);
		String url = String.format("https://h5.app.example/common/sharedetail/index.html?id=%s&aid=%s&source=app",
				comments.get(position).newsId, comments.get(position).attUserId);
		Object actionBean = NavigatorRouter.createAction(10006, 0, 0, url, "晒单详情");
		intent.putExtra("action_string", JSON.toJSONString(actionBean));
		intent.putExtra("back", new WebPageActivity.NoActionBackClickListener()); //取消处理返回键的功能
		intent.putExtra("isreport", true);
		// newsId must hold a numeric string here; Long.valueOf throws on an empty or non-numeric
		// value.
		intent.putExtra("newsid", Long.valueOf(comments.get(position).newsId));
		startActivity(intent);
	}

	/**
	 * 删除评论
	 */
	private void deleteComment(int position) {
		// Guards against a position taken from a row that no longer exists after the list shrank.
		if (position < comments.size()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("newsid", comments.get(position).newsId);
				jsonObject.put("replyid", comments.get(position).id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The loading overlay is dismissed in onComplete whether the request succeeds or
			// fails.
			LoadingManager.show(self);
			HttpClient.post("https://info-api.app.example/info/public/safeMobileHandler.do", "5007",
					jsonObject.toString(), new ResponseCallback() {
						@Override
						public void onSuccess(HttpResponse response, Object content) {
							handleSuccess(response, (String) content);

						}

						public void handleSuccess(HttpResponse response, String content) {
							super.onSuccess(response, content);
							try {
								JSONObject json = new JSONObject(content);
								int code = json.getInt("code");
								if (code == 0) {
									// After a delete, the list is reloaded from page 1 instead of
									// removing the row locally, so the list and total match the
									// server.
									tempPageno = 1;
									getCommentList();
								} else {
									AppUtils.showToast(AppContext.getInstance(), json.optString("msg"));
								}
							} catch (Exception e) {
								AppUtils.showToast(AppContext.getInstance(), "请求网络异常");
							}
						}

						@Override
						public void onFail(int statusCode, String error_msg) {
							super.onFail(statusCode, error_msg);

						}

						@Override
						public void onComplete() {
							super.onComplete();
							LoadingManager.dismiss();
						}
					});
		}
	}

	/**
	 * 评论列表适配器（内部类）
	 */
	public class baseObRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// Counts every loaded page, since comments accumulates pages in order.
			return comments.size();
		}

		public CommentItem getItem(int position) {
			return comments.get(position);
		}

		/**创建ViewHolder，用于缓存列表项视图的对象 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(self).inflate(com.obbetor.jdd.R.layout.frg_god_center_dynamic_item, parent,false);
			return new arViewHolder(itemView);
		}

		/** 数据绑定到View */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// position is captured as final by every click listener below, so each tap acts on the
			// index the row had when it was bound.
			final CommentItem item = comments.get(position);
			if (holder instanceof arViewHolder) {
				if (item != null) {
					LoadingImgUtil.loadListPic(item.imgUrl, ((arViewHolder) holder).iv_details);
					((arViewHolder) holder).tv_release_time.setText(item.shortTime);
					((arViewHolder) holder).tv_title.setText(item.replyContent);
					if (TextUtils.isEmpty(item.replyContent)) {
						((arViewHolder) holder).tv_title.setVisibility(View.GONE);
					} else {
						((arViewHolder) holder).tv_title.setVisibility(View.VISIBLE);
					}
					((arViewHolder) holder).tv_details.setText(item.summary);
					// A missing or zero count shows a text label instead of the number; the same
					// rule applies to the reply count below.
					if (TextUtils.isEmpty(item.likeCount) || "0".equals(item.likeCount)) {
						((arViewHolder) holder).tv_support.setText("赞");
					} else {
						((arViewHolder) holder).tv_support.setText(item.likeCount);
					}
					if (TextUtils.isEmpty(item.replyCount) || "0".equals(item.replyCount)) {
						((arViewHolder) holder).tv_comment.setText("评论");
					} else {
						((arViewHolder) holder).tv_comment.setText(item.replyCount);
					}
					// isself comes from the whole response, so delete is shown or hidden for all
					// rows alike.
					if (isself == 1) {
						((arViewHolder) holder).tv_delete.setVisibility(View.VISIBLE);
					} else {
						((arViewHolder) holder).tv_delete.setVisibility(View.GONE);
					}
				}
				((arViewHolder) holder).tv_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Category 4 items always open the post-detail page; for other categories
						// the title opens the comment thread.
						if (item.category == 4) {
							gotoPostDetail(position);
						} else {
							gotoComment(position);
						}
					}
				});

				((arViewHolder) holder).tv_details.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For non-post items, tapping the summary opens the news page rather than
						// the comment thread.
						if (item.category == 4) {
							gotoPostDetail(position);
						} else {
							gotoDetail(position);
						}
					}
				});

				((arViewHolder) holder).tv_right_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The report screen receives the news id and reply id of the tapped row.
						Intent reportIntent = new Intent(self, CommnetReportActivity.class);
						reportIntent.putExtra("newsid", comments.get(position).newsId);
						reportIntent.putExtra("replyid", comments.get(position).id);
						startActivity(reportIntent);
					}
				});

				((arViewHolder) holder).tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConfirmDialogBuilder builder = new ConfirmDialogBuilder(self);
						builder.setTitle("提示");
						builder.setMessage("确认删除？");
						builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs the delete request first; the dialog is closed right after,
								// while the request finishes in the background.
								deleteComment(position);
								dialog.cancel();
							}
						});
						builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create().show();
					}
				});

				((arViewHolder) holder).tv_support.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.category == 4) {
							gotoPostDetail(position);
						} else {
							gotoComment(position);
						}
					}
				});
				((arViewHolder) holder).tv_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.category == 4) {
							gotoPostDetail(position);
						} else {
							gotoComment(position);
						}
					}
				});
			}
		}

		public class arViewHolder extends RecyclerView.ViewHolder{
			ImageView iv_details;
			TextView tv_release_time,tv_title,tv_details,tv_support,tv_comment;
			/**
			 * Held as plain Views because only their visibility and click listeners are used.
			 */
			View tv_delete,tv_right_more;
			public arViewHolder(View itemView) {
				super(itemView);
				tv_release_time = (TextView) itemView.findViewById(R.id.tv_release_time);
				tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				tv_details = (TextView) itemView.findViewById(R.id.tv_details);
				tv_support = (TextView) itemView.findViewById(R.id.tv_support);
				tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
				tv_delete = itemView.findViewById(R.id.tv_delete);
				tv_right_more = itemView.findViewById(R.id.tv_right_more);
				iv_details = (ImageView) itemView.findViewById(R.id.iv_details);
			}
		}
	}

	/**
	 * One row of the list, filled in handleSuccess from JSON keys of the same names in lower case.
	 * Counts are kept as strings, which the adapter compares with "0".
	 */
	class CommentItem {
		String id;
		String userId;
		String newsId;
		String createTime;
		String replyContent;
		String isShow;
		String replyCount;
		String likeCount;
		String summary;
		String showType;
		String imgUrl;
		String shortTime;
		String parentReplyId;
		int category;
		int attUserId;
		boolean isLike;
	}

	/**
	 * Written by each successful page response and read by onBindViewHolder to decide whether
	 * delete buttons show.
	 */
	private int isself;

	/**
	 * Page currently requested or last loaded; the scroll listener raises it and the error paths
	 * lower it.
	 */
	public int tempPageno = 1;
	/**
	 * Supplies the page size used in requests and the load-more check, and receives the page
	 * number and total count from each response.
	 */
	public PageInfo pageInfo = new PageInfo();
}
