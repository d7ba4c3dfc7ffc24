/*
 * Process-wide holder for one streaming player view that AppActivity places in the game frame.
 * init builds a fresh view, attaches every listener and sets buffering limits, then adds the view
 * to the layout. setDataSource starts asynchronous preparation, and onPrepared starts playback and
 * fires the stored callback. Lifecycle calls move the stream between foreground and background.
 * onDestroy stops, releases and forgets the view, so a later init starts clean. init must run
 * before setDataSource or reloadDataSource.
 */
package com.wellerex.game;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.FrameLayout;

import com.wellerex.platform.PlatformBridge;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LiveView {
	private static LiveView _instance;
	private final static String TAG = "LiveView";
	/*一些必要的成员变量*/
	private KSYTextureView mKsyTextureView = null;//视频渲染控件
	private String videoUrl;//拉流地址
	/**
	 * onPrepared only calls values above 0, so both the default -1 and 0 mean no callback.
	 */
	private int loadCallBack = -1;//加载成功后的回调函数

	private LiveView() {

	}

	/**
	 * Creates the single instance lazily. The lock decides the winner when two threads find the
	 * field null at the same time.
	 */
	public static LiveView getInstance() {
		if (_instance == null) {
			synchronized (LiveView.class) {
				if (_instance == null) {
					_instance = new LiveView();

				}
			}
		}
		return _instance;
	}

	/*初始化专有函数*/
	public void init(Cocos2dxActivity mainActivity, FrameLayout mFrameLayout) {

		/*--------------------------------------创建渲染画面，并且将其加载至画布中------------------------------------------*/
		// 若已有渲染控件则将其释放
		if (mKsyTextureView != null) {
			//若已有流在拉取，则停止拉流
			mKsyTextureView.release();
			// The released view leaves the frame, and a fresh one is made below.
			mFrameLayout.removeView(mKsyTextureView);
			mKsyTextureView = null;
		}
		// 创建KSYTextureView实例
		mKsyTextureView = new KSYTextureView(mainActivity.getApplicationContext());
		// The listeners are fields of this singleton, so every view that init makes reports to the
		// same handlers, and those handlers read mKsyTextureView.
		mKsyTextureView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mKsyTextureView.setOnCompletionListener(mOnCompletionListener);
		mKsyTextureView.setOnPreparedListener(mOnPreparedListener);
		mKsyTextureView.setOnInfoListener(mOnInfoListener);
		mKsyTextureView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
		mKsyTextureView.setOnErrorListener(mOnErrorListener);
		mKsyTextureView.setOnSeekCompleteListener(mOnSeekCompletedListener);
		mKsyTextureView.setBufferTimeMax(0.5f);
		mKsyTextureView.setTimeout(5, 30);

		// Added last, so it sits on top of the frame's existing children.
		mFrameLayout.addView(mKsyTextureView);
	}

	/**
	 * Null before init and after onDestroy. closeLiveView relies on that to decide whether
	 * anything is on screen.
	 */
	public KSYTextureView getKSYTextureView() {
		return mKsyTextureView;
	}

	public void setDataSource(String videoUrl) {
		// Kept so the reload in onInfo can reuse the current stream address.
		this.videoUrl = videoUrl;
		try {
			Log.i(TAG, "setDataSource: " + this.videoUrl);
			// Requires init to have created the view. A failed setDataSource is logged, and the
			// player is not prepared.
			mKsyTextureView.setDataSource(this.videoUrl);
		} catch (IOException e) {
			Log.e(TAG, "initTextureView: error");
			e.printStackTrace();
			return;
		}
		// Preparation runs asynchronously, and playback begins in onPrepared, not here.
		mKsyTextureView.prepareAsync();
	}

	/**
	 * Switches the stream on the existing view without going through prepareAsync, and replaces
	 * the stored callback.
	 */
	public void reloadDataSource(String videoUrl, int loadCallBack){
		this.videoUrl = videoUrl;
		this.loadCallBack = loadCallBack;
		Log.i(TAG, "reloadDataSource: "+this.videoUrl);
		mKsyTextureView.reload(this.videoUrl, true);
	}

	public void setLoadCallBack(int loadCallBack){
				this.loadCallBack = loadCallBack;
	}

	/*重写生命周期中方法*/
	public void onResume() {
		// Each lifecycle hook does nothing when no view exists, so calls before init or after
		// onDestroy have no effect.
		if (mKsyTextureView != null) {
			//回到前台时，从后台拉流恢复
			mKsyTextureView.runInForeground();
		}
	}

	public void onPause(){
		if (mKsyTextureView != null) {
			//退到后台时，设置为后台拉流
			mKsyTextureView.runInBackground(true);
		}
	}

	/**
	 * The view is stopped and released but left in its parent layout. closeLiveView removes it
	 * from the frame before calling this. videoUrl and loadCallBack keep their values across the
	 * call.
	 */
	public void onDestroy(){
		// 若已有渲染控件则将其释放
		if (mKsyTextureView != null) {
			//若已有流在拉取，则停止拉流
			mKsyTextureView.stop();
			mKsyTextureView.release();
		}
		mKsyTextureView = null;
	}

	/*监听回调*/
	/*---------------------------------------------------------------------------------------------------------*/
	/*****************************************************************************************************
	 * @originMethod OnBufferingUpdate
	 * @OriginClass IMediaPlayer.OnBufferingUpdateListener
	 * @Description 缓冲进度回调接口
	 *****************************************************************************************************/
	private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
			//可在这里加上后续逻辑
		}
	};

	/*****************************************************************************************************
	 * @originMethod mOnPreparedListener
	 * @OriginClass  IMediaPlayer.OnPreparedListener
	 * @Description 缓冲完成回调接口
	 *****************************************************************************************************/

	private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer iMediaPlayer) {
			// Skips prepare events that arrive after onDestroy has cleared the view. The scaling
			// mode fills the view and crops what overflows.
			if (mKsyTextureView != null) {
				// 缓冲完成后开始播放
				Log.e(TAG, "onPrepared: ");
				mKsyTextureView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
				mKsyTextureView.start();
				if(loadCallBack>0){
					PlatformBridge.toLuaFunC(loadCallBack, "");
				}
			}
		}
	};

	/*****************************************************************************************************
	 * @originMethod mOnCompletionListener
	 * @OriginClass IMediaPlayer.OnCompletionListener
	 * @Description 播放完成回调接口
	 *****************************************************************************************************/

	private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer iMediaPlayer) {
			//可在这里加上后续逻辑
		}
	};

	/*****************************************************************************************************
	 * @originMethod mOnInfoListener
	 * @OriginClass IMediaPlayer.OnInfoListener
	 * @Description 直播间信息、状态回调接口
	 *****************************************************************************************************/

	private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
			String logMsg = "";
			// Only the buffering start and end reach the log below. Every path returns false.
			switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲数据
					// The stall count and total stall time are read from the view when the event
					// arrives. %f prints the duration with six decimals.
					logMsg = String.format("开始缓冲数据,卡顿开始,卡顿总次数:%d,卡顿总时长:%f", mKsyTextureView.bufferEmptyCount(), mKsyTextureView.bufferEmptyDuration());
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲数据完毕
					logMsg = String.format("数据缓冲完毕,卡顿结束,卡顿总次数:%d,卡顿总时长:%f", mKsyTextureView.bufferEmptyCount(), mKsyTextureView.bufferEmptyDuration());
					break;
				case 40020:                        // 重连成功回调
					Log.d(TAG, "Succeed to reload video");
					// Reloads the last stored videoUrl in accurate mode. That value comes from
					// whichever of setDataSource or reloadDataSource ran last.
					mKsyTextureView.reload(videoUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
					return false;
				default:
					return false;
			}
			Log.d(TAG, logMsg);
			return false;
		}
	};

	/*****************************************************************************************************
	 * @originMethod mOnVideoSizeChangeListener
	 * @OriginClass IMediaPlayer.OnVideoSizeChangedListener
	 * @Description 视频尺寸变化回调接口
	 *****************************************************************************************************/

	private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
			//可在这里加上后续逻辑
		}
	};

	/*****************************************************************************************************
	 * @originMethod mOnErrorListener
	 * @OriginClass IMediaPlayer.OnErrorListener
	 * @Description 直播视频错误回调接口
	 *****************************************************************************************************/

	private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
			//可在这里加上后续逻辑
			return false;
		}
	};

	/*****************************************************************************************************
	 * @originMethod mOnSeekCompletedListener
	 * @OriginClass IMediaPlayer.OnSeekCompleteListener
	 * @Description 直播视频拖动完成回调接口
	 *****************************************************************************************************/
	private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IMediaPlayer iMediaPlayer) {
			//可在这里加上后续逻辑
		}
	};
}
