/*
 * Game loop for the node game: it owns the session board, map, particle renderer and episode list,
 * and registers the scenes it switches between. Construction links board, map and renderer and
 * shows "start". start() then defines episodes, registers the other scenes and loads sounds.
 * onStart rebuilds the players and watchers for a round, and loadLevel replaces the map from a
 * JSON asset. Every scene switch also updates the renderer's HUD.
 */
package com.alsavel.nodes;

import android.content.Context;

import com.alsavel.core.GameLoop;
import com.alsavel.core.SoundManager;
import com.alsavel.a.touch.Scene;
import com.alsavel.nodes.renderer.ParticleRenderer;
import com.alsavel.nodes.game.LoadingScene;
import com.alsavel.util.Callback;
import com.alsavel.util.Holder;
import com.alsavel.util.Placeholder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NodesGame extends GameLoop {

	public NodesGame() {
		super("ALSAVEL_NODES_SETTINGS");
		// Field initializers run before this body, so board, map and renderer already exist here.
		board.setScheduler(this);
		board.setMap(map);
		renderer.setWorld(map);
		// Only "start" exists at construction; the other scenes are registered later in start().
		this.registerScene("start", new LoadingScene(this));
		this.setScene("start");
	}

	private final ParticleRenderer renderer = new ParticleRenderer();
	
	GameSession board = new GameSession();
	private GameMap map = new GameMap();
	private final EpisodeSet levels = new EpisodeSet(this);
	private boolean started = false;
	private Callback listener = new OwnerCallback(this);
	private Holder callbackHolder;
	private Placeholder placeholder1;
	/**
	 * Human controller for the round; the end watcher compares it with the leader and the idle
	 * watcher reads its depths.
	 */
	com.alsavel.nodes.game.SelectionController activeController = null;
	
	public static void resumeAudio() {
		SoundManager.enable();
		SoundManager.playLooped(Palette.musicLoop);
	}
	
	public static void pauseAudio() {
		SoundManager.stop(Palette.musicLoop);
		SoundManager.disable();
	}

	/**
	 * Every scene switch made through here also points the renderer's HUD at the new scene.
	 */
	@Override
	public final Scene setScene(String key) {
		Scene result = super.setScene(key);
		renderer.setHud(result);
		return result;
	}
	
	@Override
	public final void start(Context context) {
		super.start(context);
		
		// Episodes are defined before screens are registered, and subclasses can override both
		// steps.
		defineEpisodes(levels);
		registerScreens();
		
		SoundManager.load(Palette.sfxE, false);
		SoundManager.load(Palette.sfxB, false);
		SoundManager.load(Palette.sfxG, false);
		SoundManager.load(Palette.sfxH, false);
		SoundManager.load(Palette.sfxI, false);
		SoundManager.load(Palette.sfxA, false);
		SoundManager.load(Palette.sfxD, false);
		SoundManager.load(Palette.sfxF, true);
		SoundManager.load(Palette.musicLoop, true);
		
		// Re-links the map and the renderer's world after start.
		board.setMap(map);
		renderer.setWorld(map);
		
		SoundManager.playSound(Palette.sfxF, true);
	}
	
	public final void setActiveController(
			com.alsavel.nodes.game.SelectionController board) {
		this.activeController = board;
	}
	
	protected void defineEpisodes(EpisodeSet set) {
		set.add("", "Decision Making", R.drawable.neuron_b, R.drawable.background);
	}

	/**
	 * Setup guarded by started runs once. Every call resets the board, adds a Blue human
	 * controller and an AI for each other active team, clears actions, and installs the end
	 * watcher as the board's tickable and the idle watcher as an action.
	 */
	@Override
	public final void onStart() {
		if (!started)
		{
			getContext();
			callbackHolder = new Holder(listener);
			placeholder1 = null;
			callbackHolder.release();
			started = true;
		}
		
		
		board.reset();
		{
			com.alsavel.nodes.game.SelectionController controller = new com.alsavel.nodes.game.SelectionController(renderer);
			controller.setPlayer(Player.Blue);
			board.addPlayer(controller);
			{
				for (Player i : (List<Player>) board.getActiveTeams())
				{
					if (!i.equals(Player.Blue))
					{
						board.addPlayer(new com.alsavel.nodes.ai.AiController(i));
					}
				}
			}
			clearActions();
			GameEndWatcher endWatcher = new GameEndWatcher(NodesGame.this);
			board.setTickable(endWatcher);
			IdleWatcher idleWatcher = new IdleWatcher(NodesGame.this);
			addAction(idleWatcher);
			activeController = controller;
		}
	}
	
	public final boolean loadLevel(String name) {
		// Detaches the end watcher and stops the board before the map is replaced, so no end check
		// runs on a half-loaded map.
		board.setTickable((com.alsavel.core.Action)null);
		board.stop();
		try {
		    StringBuilder builder = null;
			{
				// readLine strips line breaks, so the asset is joined into one string with no
				// newlines.
				InputStream source = getContext().getResources().getAssets().open(name);
				builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(source));
				String line = null;
	    		while ((line = reader.readLine()) != null) {
	    			builder.append(line);
	    		}
	    		reader.close();
			}
            GameMap map = board.getMap();
            // The map stays locked while it is cleared and reloaded; the finally block unlocks it
            // on every path, including the early false returns.
            map.lock();
            try {
            	board.getMap().load(null);
            	
        		board.reset();
        		
        		try {
        			JSONObject json = new JSONObject(builder.toString());
        			board.getMap().load(json);
        			// A level without its own name takes the asset file name.
        			if (board.getMap().getName().equals("")) {
        				board.getMap().setName(name);
        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        			return false;
            	}
            } catch (JSONException e) { return false; } finally {
            	board.getMap().unlock();
            }
	    	
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// After loading, the renderer's background is the current episode's.
		renderer.setBackground(levels.getCurrent().getBackgroundId());
		return true;
	}

	@Override
	public final void onStop() {
		board.setTickable((com.alsavel.core.Action)null);
		board.stop();
	}
	
	protected void registerScreens() {
		this.registerScene("logo", new com.alsavel.nodes.game.LogoScene(this));
		this.registerScene("menu", new com.alsavel.nodes.game.TitleScene(this));
		this.registerScene("levels", new com.alsavel.nodes.game.LevelSelectScene(this));
		this.registerScene("fail", new com.alsavel.nodes.game.FailScene(this));
		this.registerScene("success", new com.alsavel.nodes.game.SuccessScene(this));
		this.registerScene("credits", new com.alsavel.nodes.game.CreditsScene(this));
		this.registerScene("final", new com.alsavel.nodes.game.FinalScene(this));
		this.registerScene("game", new com.alsavel.nodes.game.PlayScene(this));
		this.registerScene("pause", new com.alsavel.nodes.game.PauseScene(this));
		this.registerScene("tutorial", new com.alsavel.nodes.game.TutorialScene(this));
		this.registerScene("episodes", new com.alsavel.nodes.game.EpisodeSelectScene(this));
	}

	public final com.alsavel.nodes.game.SelectionController getActiveController() {
		return activeController;
	}


	public final ParticleRenderer getRenderer() {
		return renderer;
	}

	public final GameSession getBoard() {
		return board;
	}

	public final boolean isSoundOn() {
		// A missing setting defaults to 1, which means sound is on.
		return getInt("c.sound", 1) != 0;
	}

	/**
	 * Returns false for scenes with no back target, such as the menu, so the activity then offers
	 * to exit. From levels it goes to episodes only when there is more than one episode.
	 */
	public final boolean goBack() {
		Scene s = currentScene();
		if (s == getScene("game")) {
			setScene("pause");
		} else if (s == getScene("levels")) {
			if (hasMultipleEpisodes()) setScene("episodes"); else setScene("menu");
		} else if (s == getScene("tutorial")) {
			setScene("menu");
		} else if (s == getScene("credits")) {
			setScene("menu");
		} else if (s == getScene("episodes")) {
			setScene("menu");
		} else return false;
		
		return true;
	}

	public final EpisodeSet getLevels() {
		return levels;
	}

	public final boolean hasMultipleEpisodes() {
		return levels.getCount() > 1;
	}
}
