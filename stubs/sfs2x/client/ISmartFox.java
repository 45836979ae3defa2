// Stand-in for the SmartFox 2X Java client library (ISmartFox; the project uses it only as a parameter type), written for this project.
package sfs2x.client;

public interface ISmartFox {
}
