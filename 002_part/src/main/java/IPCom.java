/**
 * Fra creates it and calls connect only for rab_connect, a button that no window holds and no
 * listener reaches; nothing more than Fra needs is written here.
 */
class IPCom {
	/**
	 * Takes the address and does nothing with it.
	 */
	void connect(String ip) {
	}
}
