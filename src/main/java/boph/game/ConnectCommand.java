/*
 * Action that connects to the server picked by the canvas's serverIndex when no session is open,
 * showing a waiting dialog and starting the menu screen; otherwise it closes the current dialog.
 * Either way it then sends menu request 4 with the stored name.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

final class ConnectCommand
    implements GameAction
{

    public final void perform()
    {
    	if (!Session.getInstance().connected) {
    		GameCanvas.showProgress("Đang kết nối...");
				Session.getInstance().connect(GameMidlet.serverIps[canvas.serverIndex], GameMidlet.serverPorts[canvas.serverIndex]);
    		MenuScreen.getInstance().start();
    	} else {
    		GameCanvas.closePopup();
    	}
    	PacketSender.getInstance().request((byte) 4, name);
    }

    ConnectCommand(GameCanvas canvas, String name)
    {
        this.canvas = canvas;
        this.name = name;
    }

    private GameCanvas canvas;
    private final String name;
}
