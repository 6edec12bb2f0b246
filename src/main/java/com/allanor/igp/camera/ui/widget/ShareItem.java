/*
 * Image button that shares the current photo or video with one app. resolveTargets must run before
 * a click can do anything: for a facebook channel it asks a feature check; otherwise it matches
 * the activities that can handle the intent against the configured ShareTarget package and class
 * names, remembers the matched component and keeps a copy of the intent pointed at it. A click
 * logs an event named by media type and channel, then opens the Facebook upload dialog or starts
 * the intent. addToLayout stacks buttons down the parent's right edge.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.effect.ImageEngine;
import com.allanor.igp.camera.ui.rotate.RotateImageView;
import com.allanor.igp.camera.utils.FacebookHelper;
import com.allanor.igp.camera.utils.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareItem extends RotateImageView implements View.OnClickListener
{
	/**
	 * Component picked by resolveTargets; null for facebook, when there are no targets, or when
	 * nothing matched.
	 */
	private ComponentName component;
	/**
	 * Copy of the intent being shared; null until the first successful resolveTargets call.
	 */
	private Intent shareIntent;
	private AbstractCameraActivity activity;

	private List<ShareTarget> targets;

	private boolean resolved = false;
	/**
	 * Used in logged event names, and the value "facebook" selects the upload dialog path.
	 */
	private String channel;

	public ShareItem(AbstractCameraActivity context, String packageName, String className, int resource, String channel)
	{
		super(context);
				
		activity = context;
		this.channel = channel;
	
		// The single-target form wraps one ShareTarget; a null className matches any activity of
		// that package.
		List<ShareTarget> targets = new ArrayList<ShareTarget>();
		targets.add(new ShareTarget(packageName, className));
		setupButton(targets, resource);
	}

	public ShareItem(AbstractCameraActivity context, List<ShareTarget> targets, int resource, String channel)
	{
		super(context);
				
		activity = context;
		this.channel = channel;
		
		setupButton(targets, resource);
	}

	private void setupButton(List<ShareTarget> targets, int imageResource)
	{
		setOnClickListener(this);
		
		this.targets = targets;
		setImageResource(imageResource);
		setFocusable(false);
	}
		
	@SuppressWarnings("deprecation")
	private void shareFacebookImage()
	{
		// The media URI is read from EXTRA_STREAM, falling back to the intent's data.
		Uri uri = (Uri) shareIntent.getExtras().get(Intent.EXTRA_STREAM);
		if (uri == null)
			uri = shareIntent.getData();
		String filePath = ImageEngine.getFilePath(activity, uri);

		boolean isImage = shareIntent.getType().startsWith("image");

		String effectName = shareIntent.getExtras().getString("com.allanor.igp.camera.intent.extra.EFFECT_NAME");

		// Nothing is uploaded when the URI cannot be mapped to a file path.
		if (filePath != null)
			FacebookHelper.showUploadDialog(activity, uri, filePath, effectName, isImage);
	}

	private void setCurrentIntent(Intent intent)
	{
		// Copying keeps the caller's intent unchanged when the component is set.
		shareIntent = new Intent(intent);
		if (component != null)
			shareIntent.setComponent(component);
	}
	
	public void addToLayout(RelativeLayout parentLayout, int index, final float dYOverall)
	{
		float density = getContext().getResources().getDisplayMetrics().density;

		// Buttons are 50 dp squares 10 dp from the right; the top margin is dYOverall + 50 + 70 *
		// index dp, so density 2, dYOverall 0 and index 1 give 2 * 120 = 240 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (50 * density), (int) (50 * density));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = (int)(10 * density);
		int dy = (int) (density * (dYOverall + 50 + 70 * index));
		layoutParams.topMargin = dy;
		parentLayout.addView(this, layoutParams);
	}

	public void resolveTargets(List<ResolveInfo> infos, Intent intent)
	{
		// Each call starts from unresolved with no component.
		resolved = false;
		component = null;
		if("facebook".equals(channel))
		{
			resolved = FeatureUtils.isFacebookSupported(getContext());
		}
		else if(targets != null && infos != null)
		{
			// break leaves only the inner loop, so the scan goes on over later ResolveInfo entries
			// and the last matching one sets component.
			for (ResolveInfo resolveInfo : infos)
			{
				String packageTarget = resolveInfo.activityInfo.applicationInfo.packageName;

				for (ShareTarget target : targets)
				{
					// A match needs the same package, a non-blank activity name, and either no
					// target class or the same class.
					if ((target.getPackageName() != null) && target.getPackageName().equals(packageTarget) && (resolveInfo.activityInfo.name != null) && !resolveInfo.activityInfo.name.trim().equals("") && ((target.getClassName() == null) || target.getClassName().equals(resolveInfo.activityInfo.name)))
					{
						component = new ComponentName(packageTarget, resolveInfo.activityInfo.name);
						resolved = true;

						break;
					}
				}
			}
		}
		else if(targets == null)
			resolved = true;
		
		if (resolved)
			setCurrentIntent(intent);
	}

	public boolean isResolved()
	{
		return resolved;
	}
	
	@Override
	public void onClick(View v)
	{
		if (shareIntent != null)
		{
			// MIME types starting with "image" log share_image/<channel>; every other type logs
			// share_video/<channel>.
			if (shareIntent.getType().startsWith("image"))
				activity.logEvent("share_image/" + channel);
			else
				activity.logEvent("share_video/" + channel);
			
			if("facebook".equals(channel))
				shareFacebookImage();
			else	
				getContext().startActivity(shareIntent);
		}
	}

}
