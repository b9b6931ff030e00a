/*
 * Works on two threads that share the per-target arrays. onTracking sets tracking[] and posts
 * found to the UI thread when a card appears. The GL thread's onDrawFrame draws every matched
 * result and refreshes screenRects, which isTapOnScreenInsideTarget reads for taps. A trackable
 * reaches slot i only through names[i], so setPlayer and setMovie must fill every slot, and
 * setTextures must run, before the surface is created or a card is tracked.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.qualcomm.vuforia.ImageTarget;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.TrackableResult;
import com.qualcomm.vuforia.Vec3F;
import com.qualcomm.vuforia.Vuforia;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.ar.CardReader;
import com.renlavex.magicschools.ar.utils.GameConfig;
import com.renlavex.magicschools.ar.utils.Texture;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.ConstantMagicGame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The AR screen's tracking and drawing. Each frame's tracking state (onTracking) tells which
 * cards are in view: a card coming into view plays its movie, is counted (GameConfig.playCounts,
 * the set-1 scan record) and becomes the last card (AppConfig.recordCardId). Each GL frame draws
 * the camera image and, on every card in view, its movie (or its keyframe texture) with a play,
 * busy or error mark. Targets are matched to movies by name: target "raz_07" plays "raz_07.mp4".
 */
public class VideoRenderer implements GLSurfaceView.Renderer {
	public boolean ready = false;
	/** Half width and height of each target, from its last frame. */
	public Vec3F[] vertices;
	/** The OES texture each target's movie is drawn from; -1 until one is made. */
	public int[] videoTextureIds;
	private final VideoPlayback playback;
	private final CardReader reader;
	/**
	 * Fixed at construction from VideoPlayback.videoCount. Every per-target array here has this
	 * length, and the texture list holds the three marks after its first count entries.
	 */
	private final int count;
	private final VideoPlayer[] players;
	private final String[] movies;
	/**
	 * names[i] is the movie's file name without folder and extension; a null slot is never matched
	 * by targetOf.
	 */
	private final String[] names;
	/**
	 * Written only by onTracking. A false entry also makes isTapOnScreenInsideTarget ignore a
	 * stale screen rectangle.
	 */
	private final boolean[] tracking;
	private final RectF[] screenRects;
	private final float[] videoMatrix = new float[16];
	private Vector<Texture> textures;
	private int program;
	private int videoProgram;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Shared by both programs: uvMatrix maps each four-component uv, so the same quad serves the
	 * flipped keyframe images and the SurfaceTexture's transform.
	 */
	private static final String VERTEX_SHADER = "uniform mat4 mvp; uniform mat4 uvMatrix; attribute vec4 position; attribute vec4 uv; varying vec2 texCoord;"
			+ " void main() { gl_Position = mvp * position; texCoord = (uvMatrix * uv).xy; }";
	private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D tex; varying vec2 texCoord;"
			+ " void main() { gl_FragColor = texture2D(tex, texCoord); }";
	private static final String VIDEO_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float; uniform samplerExternalOES tex; varying vec2 texCoord;"
			+ " void main() { gl_FragColor = texture2D(tex, texCoord); }";
	private static final FloatBuffer QUAD = buffer(-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0);
	/**
	 * One (u, v, 0, 1) per QUAD corner: (0,0), (1,0), (1,1), (0,1). w is 1 so the translation part
	 * of a uv matrix takes effect.
	 */
	private static final FloatBuffer QUAD_UV = buffer(0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 0, 1);
	/** Images are stored top row first: flips v. */
	private static final float[] IMAGE_UV = { 1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1 };

	public VideoRenderer(VideoPlayback playback, CardReader reader) {
		this.playback = playback;
		this.reader = reader;
		count = VideoPlayback.videoCount;
		vertices = new Vec3F[count];
		videoTextureIds = new int[count];
		players = new VideoPlayer[count];
		movies = new String[count];
		names = new String[count];
		tracking = new boolean[count];
		screenRects = new RectF[count];
		for (int i = 0; i < count; i++) {
			vertices[i] = new Vec3F();
			screenRects[i] = new RectF();
		}
		// the set-1 scans counted here add to the stored record, which onPause saves
		if (AppConfig.selectedCardSet == 1)
			ConstantMagicGame.gameCardRecordInt1(playback, CommonSharePreferences.spGetScanCard1(playback));
	}

	public void setTextures(Vector<Texture> textures) {
		this.textures = textures;
	}

	/**
	 * Every target needs a player before tracking or drawing starts, since found and drawTarget
	 * use players[i] without a null check.
	 */
	public void setPlayer(int target, VideoPlayer player) {
		players[target] = player;
	}

	/** The target's movie; playNow loads it and plays from seek at once, else it loads when seen. */
	public void setMovie(int target, String movie, int seek, boolean playNow) {
		movies[target] = movie;
		// Example: "VideoPlayback/raz_07.mp4" has its last '/' at 13 and its last '.' at 20,
		// giving "raz_07". A name without '/' starts at 0, and one without '.' makes substring
		// throw.
		names[target] = movie.substring(movie.lastIndexOf('/') + 1, movie.lastIndexOf('.'));
		if (playNow)
			players[target].load(movie, DisplayMode.ON_TEXTURE_FULLSCREEN, true, seek);
	}

	public boolean isTracking(int target) {
		return tracking[target];
	}

	public boolean isTapOnScreenInsideTarget(int target, float x, float y) {
		return tracking[target] && screenRects[target].contains(x, y);
	}

	/** One frame's tracking state (from the engine's per-frame callback). */
	public void onTracking(State state) {
		boolean[] seen = new boolean[count];
		for (int r = 0; r < state.getNumTrackableResults(); r++) {
			int target = targetOf(state.getTrackableResult(r).getTrackable().getName());
			if (target >= 0)
				seen[target] = true;
		}
		for (int i = 0; i < count; i++) {
			// Only the change from out of view to in view posts found, so a card held in view
			// counts once and counts again after it leaves and returns.
			if (seen[i] && !tracking[i]) {
				final int target = i;
				playback.runOnUiThread(() -> found(target));
			}
			tracking[i] = seen[i];
		}
	}

	/** A card came into view. In sequence mode only the next word's card counts. */
	private void found(int i) {
		if (AppConfig.isSequenceMode) {
			// Example: with currentIndex 2 and videoIds[2] "raz_07", only the slot named raz_07
			// goes on; others are not counted.
			if (!names[i].equals(AppConfig.videoIds[AppConfig.currentIndex]))
				return;
			AppConfig.currentVideoId = names[i];
		}
		GameConfig.playCounts[i]++;
		AppConfig.recordCardId = AppConfig.selectedCardSet;
		if (AppConfig.selectedCardSet == 1)
			ConstantMagicGame.saveScanCardRecordTemp1(names[i]);
		VideoPlayer player = players[i];
		PlayerState status = player.getStatus();
		if (status == PlayerState.PLAYING)
			return;
		// An unloaded or failed player is loaded first without playing. If loading fails, the
		// status is ERROR and drawTarget shows the error mark.
		if ((status == PlayerState.NOT_READY || status == PlayerState.ERROR)
				&& !player.load(movies[i], DisplayMode.ON_TEXTURE_FULLSCREEN, false, VideoPlayer.CURRENT_POSITION))
			return;
		play(i, player);
	}

	/** Plays target i's movie on its card from the kept position (from the start once it ended). */
	void play(int i, VideoPlayer player) {
		playback.pauseOtherPlayers(i);
		if (player.getStatus() == PlayerState.REACHED_END)
			playback.seekPositions[i] = 0;
		// mirrored picks full-screen play: seekAndPlay(true, ...) opens FullscreenPlayback instead
		// of playing on the card. playingFlags is set only when play starts.
		if (player.seekAndPlay(playback.mirrored, playback.seekPositions[i]))
			VideoPlayback.playingFlags[i] = true;
		// The kept position is used once: after seekPositions[i] of 5000 plays from 5000, it
		// becomes CURRENT_POSITION, so later plays go on from where the player is.
		playback.seekPositions[i] = VideoPlayer.CURRENT_POSITION;
	}

	private int targetOf(String name) {
		for (int i = 0; i < count; i++)
			if (name.equals(names[i]))
				return i;
		return -1;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		reader.onSurfaceCreated();
		GLES20.glClearColor(0, 0, 0, Vuforia.requiresAlpha() ? 0 : 1);
		program = buildProgram(FRAGMENT_SHADER);
		videoProgram = buildProgram(VIDEO_FRAGMENT_SHADER);
		// textures must be set by now. Null entries get no GL texture, and the rest are uploaded
		// as RGBA of width by height from their data.
		for (Texture texture : textures) {
			if (texture == null)
				continue;
			texture.textureId = newTexture(GLES20.GL_TEXTURE_2D);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, texture.width, texture.height, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texture.data);
		}
		// a new GL context: the movies' textures are made again when drawn
		for (int i = 0; i < count; i++)
			videoTextureIds[i] = -1;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		GLES20.glViewport(0, 0, width, height);
		reader.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!ready || reader.getProjectionMatrix() == null)
			return;
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The drawn poses come from the State returned by begin, not from the one last given to
		// onTracking; this begin is paired with the end at the bottom.
		State state = Renderer.getInstance().begin();
		Renderer.getInstance().drawVideoBackground();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		float[] projection = reader.getProjectionMatrix().getData();
		for (int r = 0; r < state.getNumTrackableResults(); r++) {
			TrackableResult result = state.getTrackableResult(r);
			int i = targetOf(result.getTrackable().getName());
			if (i < 0)
				continue;
			float[] size = ((ImageTarget) result.getTrackable()).getSize().getData();
			// Example: a 200 by 150 target stores half sizes 100 and 75, which scale the unit QUAD
			// to the card's extent.
			vertices[i].setData(new float[] { size[0] / 2, size[1] / 2, 0 });
			drawTarget(i, Tool.convertPose2GLMatrix(result.getPose()).getData(), projection);
		}
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		Renderer.getInstance().end();
	}

	/** The movie frame (or keyframe) on the card, then the state mark unless it plays. */
	private void drawTarget(int i, float[] modelView, float[] projection) {
		float[] half = vertices[i].getData();
		// Cloned so the mark below can start again from the unscaled pose.
		float[] model = modelView.clone();
		float[] mvp = new float[16];
		Matrix.scaleM(model, 0, half[0], half[1], 1);
		Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
		VideoPlayer player = players[i];
		// The OES texture is made on the GL thread the first time an active player is drawn, and
		// again after onSurfaceCreated resets the id to -1.
		if (player.isActive() && videoTextureIds[i] < 0) {
			videoTextureIds[i] = newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
			player.setupSurfaceTexture(videoTextureIds[i]);
		}
		PlayerState status = player.getStatus();
		// Only these states have a decoded frame to show, and only if updateVideoData latches one.
		// Otherwise the target's keyframe textures.get(i) is drawn when present.
		boolean video = status == PlayerState.PLAYING || status == PlayerState.PAUSED || status == PlayerState.REACHED_END;
		if (video && player.updateVideoData()) {
			player.getSurfaceTextureTransformMatrix(videoMatrix);
			drawQuad(videoProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextureIds[i], mvp, videoMatrix);
		} else if (textures.get(i) != null) {
			drawQuad(program, GLES20.GL_TEXTURE_2D, textures.get(i).textureId, mvp, IMAGE_UV);
		}
		setScreenRect(i, mvp);
		if (status == PlayerState.PLAYING)
			return;
		// Marks follow the keyframes: NOT_READY picks textures[count + 1], ERROR picks
		// textures[count + 2], and READY, PAUSED, STOPPED or REACHED_END pick the play mark at
		// textures[count].
		Texture mark = textures.get(count + (status == PlayerState.NOT_READY ? 1 : status == PlayerState.ERROR ? 2 : 0));
		if (mark == null)
			return;
		// Example: half sizes 100 by 75 give side 37.5, so the mark is a 75-unit square raised 7.5
		// along the card's normal, off its surface.
		float side = Math.min(half[0], half[1]) / 2;
		model = modelView.clone();
		Matrix.translateM(model, 0, 0, 0, half[1] / 10);
		Matrix.scaleM(model, 0, side, side, 1);
		Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
		drawQuad(program, GLES20.GL_TEXTURE_2D, mark.textureId, mvp, IMAGE_UV);
	}

	/** The card's bounding box on the screen, for taps. */
	private void setScreenRect(int i, float[] mvp) {
		float[] corner = new float[4];
		RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for (int c = 0; c < 4; c++) {
			// Corners c = 0..3 are (-1,-1), (1,-1), (1,1) and (-1,1), the same square the quad is
			// drawn from.
			Matrix.multiplyMV(corner, 0, mvp, 0, new float[] { c % 3 == 0 ? -1 : 1, c < 2 ? -1 : 1, 0, 1 }, 0);
			// Divide by w, then map -1..1 to 0..viewWidth; y is flipped because screen rows grow
			// downward. Example: clip x 0 maps to viewWidth / 2.
			float x = (corner[0] / corner[3] + 1) / 2 * viewWidth;
			float y = (1 - corner[1] / corner[3]) / 2 * viewHeight;
			rect.union(x, y);
		}
		screenRects[i] = rect;
	}

	private void drawQuad(int shader, int textureType, int texture, float[] mvp, float[] uvMatrix) {
		GLES20.glUseProgram(shader);
		int position = GLES20.glGetAttribLocation(shader, "position");
		int uv = GLES20.glGetAttribLocation(shader, "uv");
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, QUAD);
		GLES20.glVertexAttribPointer(uv, 4, GLES20.GL_FLOAT, false, 0, QUAD_UV);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glEnableVertexAttribArray(uv);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(textureType, texture);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(shader, "tex"), 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(shader, "mvp"), 1, false, mvp, 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(shader, "uvMatrix"), 1, false, uvMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(uv);
	}

	private static int newTexture(int type) {
		int[] id = new int[1];
		// The texture stays bound on return, with linear filtering and edge clamping set for the
		// given target type.
		GLES20.glGenTextures(1, id, 0);
		GLES20.glBindTexture(type, id[0]);
		GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return id[0];
	}

	private static int buildProgram(String fragmentShader) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int shader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer buffer(float... values) {
		// A direct buffer in native byte order, 4 bytes per float, as glVertexAttribPointer needs
		// for client-side arrays. Position 0 lets GL read from the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
