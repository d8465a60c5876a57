package i2m.wifi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MulticastSender {

		   public static void main(String[] args) {
		     // Each pass opens a socket, sends one packet and closes it, with no pause.
		     while ( true) {
		       try {
		         // Create the socket on local port 4445, used only to send data to the group
		         InetAddress group = InetAddress.getByName("230.0.0.1");
		         DatagramSocket ms = new DatagramSocket(4445);

		         // Fill the buffer with some data
				  final String messaggio = "I2M";
				  final byte[] msg =  messaggio.getBytes();
		         // Create a packet that will contain the data
		         // (in the form of bytes) and send it.
		         DatagramPacket snd = new DatagramPacket(msg,msg.length,group,4446);
		         ms.send(snd);
		         // Closing releases local port 4445 so the next pass can bind it again.
		         ms.close();
		       } catch (Exception ex) {
		         ex.printStackTrace();
		       }
		     }
		   }
		 }
