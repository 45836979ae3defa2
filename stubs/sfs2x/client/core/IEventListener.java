// Stand-in for the SmartFox 2X Java client library (IEventListener), written for this project.
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

public interface IEventListener {
    void dispatch(BaseEvent event) throws SFSException;
}
