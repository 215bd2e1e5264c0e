/*
 * Static helpers for a share item's praise button, the praise and comment lists behind it, and an
 * input field. updatePraiseView asks isPraised whether the current user id is in the praise list
 * to choose the label and checked state (and, in one overload, the click listener), then appends
 * the total from getPraisedCount. closeEdittText turns an EditText into an empty, grey,
 * non-focusable field that shows only a hint.
 */
package com.cn.galvetia.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cn.galvetia.model.Comment;
import com.cn.galvetia.model.Praise;

import java.util.List;

public class ViewUtil {
	/**
	 * 初始化分享页面的点赞数，以及按钮图片的资源
	 * @param praiseButton 点赞按钮
	 * @param praises 这条分享对应的点赞信息
	 * @param id 当前用户id
	 * @param praisedlistener 已赞对应的点击事件
	 * @param praiseinglistener 赞对应的点击事件
	 */
	public static void updatePraiseView(CheckBox praiseButton,
			List<Praise> praises, long id,View.OnClickListener praisedlistener,View.OnClickListener praiseinglistener) {
		// The caller passes both listeners and the found/not-found result picks one, so the same
		// button undoes a praise when the user already praised and adds one otherwise.
		if (isPraised(praises, id)) {
			praiseButton.setText("已赞");
			praiseButton.setChecked(true);
			praiseButton.setOnClickListener(praisedlistener);
		} else {
			praiseButton.setText("赞");
			praiseButton.setChecked(false);
			praiseButton.setOnClickListener(praiseinglistener);
		}
		// The count is the list size, so a list of 3 praises that includes the user shows "已赞(3)";
		// an empty or null list leaves the bare label with no bracket.
		int count = getPraisedCount(praises);
		if (count > 0) {
			praiseButton.setText(praiseButton.getText() + "(" + count + ")");
		}
	}

	/**
	 * 初始化分享页面的点赞数，以及按钮图片的资源，以及按钮不需要点击时间的情况，此情况在查看别的用户的分享页面的时候
	 * @param praiseButton 点赞按钮
	 * @param praises 这条分享对应的点赞信息
	 * @param id 当前用户id
	 */
	public static void updatePraiseView(CheckBox praiseButton,
			List<Praise> praises, long id) {
		// This overload leaves whatever click listener the button already has untouched and only
		// sets label, checked state and count.
		if (isPraised(praises, id)) {
			praiseButton.setText("已赞");
			praiseButton.setChecked(true);
		} else {
			praiseButton.setText("赞");
			praiseButton.setChecked(false);
		}
		int count = getPraisedCount(praises);
		if (count > 0) {
			praiseButton.setText(praiseButton.getText() + "(" + count + ")");
		}
	}
	/**
	 * 看当前用户是否已对此条分享点赞
	 * @param praises 点赞列表
	 * @param id 当前用户id
	 * @return true/false
	 */
	public static boolean isPraised(List<Praise> praises, long id) {
		// A null list counts as not praised; the scan stops at the first matching user id, so
		// duplicate entries change nothing.
		boolean isPraised = false;
		if (praises != null) {
			for (Praise praise : praises) {
				if (praise.getUserId() == id) {
					isPraised = true;
					break;
				}
			}
		}
		return isPraised;
	}

	/**
	 * 获取点赞数量
	 * @param praises 点赞信息列表
	 * @return int 赞数量
	 */
	public static int getPraisedCount(List<Praise> praises) {
		int count = 0;
		// A null list is counted as zero rather than failing.
		if (praises != null) {
			count = praises.size();
		}
		return count;
	}
	
	/**
	 * Same first-match scan as isPraised, over comments; a null list gives false.
	 */
	public static boolean isCommented(List<Comment> comments, long id){
		boolean isComment = false;
		if (comments != null) {
			for (Comment comment : comments) {
				if (comment.getUserId() == id) {
					isComment = true;
					break;
				}
			}
		}
		return isComment;
	}
	public static void closeEdittText(EditText edit, String hintTxt) {
		edit.setText(null);
		edit.setHint(hintTxt);
		// With focus turned off the field cannot take keyboard input, so it only displays the hint
		// on a grey (230,230,230) background.
		edit.setFocusable(false);
		edit.setBackgroundColor(Color.argb(255, 230, 230, 230));
		edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}
}
