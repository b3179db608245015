/*
 * Hosts a NodesGame in an OpenGL surface view and forwards the Android lifecycle to it. onCreate
 * builds and starts the game before asking for its renderer. Pause and resume go to the game, and
 * back first asks game.goBack, showing an exit dialog only when that returns false. Destroying the
 * activity stops the game loop and ends the process.
 */
package com.alsavel.nodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alsavel.a.render.ViewportRenderer;

public abstract class NodesBaseActivity extends Activity {
	
	/**
	 * Static, so the game is shared across activity instances, and each onCreate replaces it.
	 */
	static NodesGame game = null;

	
	final void enableImmersive() {
		// Low-profile mode is requested only on API level 11 and above; it is applied again on
		// resume.
		if (Build.VERSION.SDK_INT >= 11) {
			int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
			uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			getWindow().getDecorView().setSystemUiVisibility(uiFlags);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (!game.goBack()){
			new AlertDialog.Builder(this)
	        .setMessage(getResources().getText(DialogStrings.messageText))
	        .setPositiveButton(getResources().getText(DialogStrings.positiveButtonText), new ExitDialogListener(this))
	        .setNegativeButton(getResources().getText(DialogStrings.negativeButtonText), new ContinueDialogListener(this)).show();
		}
	}
	
	protected abstract NodesGame createGame();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = createGame();
        // The game must be started before getRenderer is wired into the surface view.
        game.start(this);
        GLSurfaceView view = new GLSurfaceView(this);
        // Requests 8 bits each of red, green and blue, with no alpha, depth or stencil.
        view.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        view.setRenderer(new ViewportRenderer(this, game.getRenderer()));
        setContentView(view);
        view.setOnTouchListener(new ActivityTouchListener(this, view));
        enableImmersive();
    }
    
    @Override
    protected void onDestroy() {
        game.stopLoop();
    	moveTaskToBack(true);
    	
        super.onDestroy();
        // Ends the whole process, so no state survives past destroy.
        System.exit(0);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        game.pause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        game.resume();
        enableImmersive();
    }
}
