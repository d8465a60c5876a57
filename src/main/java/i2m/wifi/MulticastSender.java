package i2m.wifi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.StandardSocketOptions;

// Chrome simulato: annuncia "I2M" al gruppo 230.0.0.1:4446 ogni secondo, solo sull'interfaccia di loopback
public class MulticastSender {

		   public static void main(String[] args) {
		     while ( true) {
		       try {
		         // Create the socket on local port 4445, used only to send data to the group
		         InetAddress group = InetAddress.getByName("230.0.0.1");
		         DatagramSocket ms = new DatagramSocket(4445);
		         ms.setOption(StandardSocketOptions.IP_MULTICAST_IF,
		        		 NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));

		         // Fill the buffer with some data
				  final String messaggio = "I2M";
				  final byte[] msg =  messaggio.getBytes();
		         // Create a packet that will contain the data
		         // (in the form of bytes) and send it.
		         DatagramPacket snd = new DatagramPacket(msg,msg.length,group,4446);
		         ms.send(snd);
		         ms.close();
		         Thread.sleep(1000);
		       } catch (Exception ex) {
		         ex.printStackTrace();
		       }
		     }
		   }
		 }
