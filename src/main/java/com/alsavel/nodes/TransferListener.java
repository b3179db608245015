package com.alsavel.nodes;

/**
 * Notified when a player starts a transfer.
 */
public interface TransferListener { 
	
	void onTransfer(Transfer transfer);
}
