package i2m.onLine;

import i2m.Language;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener, WindowListener {

	JFormattedTextField anterioreTF;
	JFormattedTextField posterioreTF;
	JFormattedTextField prefisso;
	JFormattedTextField rete;
	JFormattedTextField password;
	JFormattedTextField reteHot;
	JFormattedTextField passwordHot;
	JComboBox frequenzaCB;
	JComboBox<String> motoCB;
	String[] nomeCanali;
	int circonferenza1;
	int circonferenza2;

	// converte l'indice della combo moto nel codice del tipo di moto
	private int getTipoMoto(int indice) {
		switch (indice) {
		case 0:
			return 8;
		case 1:
			return 60;
		case 2:
			return 96;
		case 3:
			return 70;
		case 4:
			return 13;
		case 5:
			return 13;
		case 6:
			return 55;
		case 7:
			return 59;
		case 8:
			return 78;
		case 9:
			return 8;
		case 10:
			return 77;
		case 11:
			return 44;
		case 12:
			return 45;
		case 13:
			return 53;
		case 14:
			return 73;
		case 15:
			return 81;
		case 16:
			return 63;
		case 17:
			return 72;
		case 18:
			return 9;
		case 19:
			return 54;
		case 20:
			return 62;
		case 21:
			return 67;
		case 22:
			return 9;
		case 23:
			return 69;
		case 24:
			return 9;
		case 25:
			return 14;
		case 26:
			return 22;
		case 27:
			return 47;
		case 28:
			return 21;
		case 29:
			return 68;
		case 30:
			return 94;
		case 31:
			return 95;
		case 32:
			return 10;
		case 33:
			return 10;
		case 34:
			return 24;
		case 35:
			return 10;
		case 36:
			return 26;
		case 37:
			return 57;
		case 38:
			return 10;
		case 39:
			return 28;
		case 40:
			return 11;
		case 41:
			return 11;
		case 42:
			return 11;
		case 43:
			return 48;
		case 44:
			return 66;
		case 45:
			return 84;
		case 46:
			return 90;
		case 47:
			return 12;
		case 48:
			return 17;
		case 49:
			return 18;
		case 50:
			return 38;
		case 51:
			return 39;
		case 52:
			return 82;
		case 53:
			return 51;
		case 54:
			return 61;
		case 55:
			return 85;
		case 56:
			return 87;
		case 57:
			return 88;
		case 58:
			return 97;
		case 59:
			return 98;
		case 60:
			return 93;
		case 61:
			return 92;
		case 62:
			return 16;
		case 63:
			return 19;
		case 64:
			return 20;
		case 65:
			return 43;
		case 66:
			return 76;
		case 67:
			return 29;
		case 68:
			return 58;
		case 69:
			return 36;
		case 70:
			return 37;
		case 71:
			return 46;
		case 72:
			return 41;
		case 73:
			return 56;
		case 74:
			return 40;
		case 75:
			return 64;
		case 76:
			return 75;
		case 77:
			return 100;
		case 78:
			return 49;
		case 79:
			return 50;
		case 80:
			return 71;
		case 81:
			return 80;
		case 82:
			return 89;
		case 83:
			return 91;
		}
		return 8;
	}

	private int getIndiceMoto(int tipoMoto) {
		for (int i = 0; i < motoCB.getItemCount(); i++) {
			if (getTipoMoto(i) == tipoMoto)
				return i;
		}
		return 0;
	}

	public String getStringaPulita(String stringaSporca) {
		String stringaPulita = stringaSporca;
		if (stringaPulita == null) {
			stringaPulita = "";
		}
		while (stringaPulita.endsWith(" ")) {
			stringaPulita = stringaPulita.substring(0, stringaPulita.length() - 1);
		}
		while (stringaPulita.startsWith(" ")) {
			stringaPulita = stringaPulita.substring(1, stringaPulita.length());
		}
		return stringaPulita;
	}

	public String getStringImportata(String oldStr, int carriageLen) // aggiunge degli spazi davanti se la lunghezza e'
																	// minore
	{
		String newStr = oldStr;
		if ("".equals(newStr))
			return "          ";
		if (newStr.length() == carriageLen) {
			return newStr;
		}
		while (newStr.length() < carriageLen) {
			newStr = " " + newStr;
		}
		return newStr;
	}

	public boolean controllaValori() {
		if(circonferenza1 < 1500) {
			circonferenza1 = 1500;
		}
		if(circonferenza1 > 2500) {
			circonferenza1 = 2500;
		}
		if(circonferenza2 < 1500) {
			circonferenza2 = 1500;
		}
		if(circonferenza2 > 2500) {
			circonferenza2 = 2500;
		}
		return true;
	}

	public boolean controllaStringhe() {
		if (getStringaPulita(prefisso.getText()).contains(" ") || (getStringaPulita(prefisso.getText()).length() == 0)) {
			JOptionPane.showMessageDialog(this, Language.string("Il prefisso è composto da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(rete.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this, Language.string("Il nome di rete è composto da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(reteHot.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this,
					Language.string("Il nome della rete Hotspot è composto da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(passwordHot.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this,
					Language.string("La password dell'Hotspot è composta da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(password.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this, Language.string("La password di rete è composta da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (anterioreTF.getText().contains(" ") || posterioreTF.getText().contains(" ")) {
			JOptionPane.showMessageDialog(this, Language.string("ID Tpms contiene spazi."),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		for (int i = 0; i < 12; i++) {
			if ((getStringaPulita(nomeCanali[i])).length() == 0) {
				JOptionPane.showMessageDialog(this, Language.string("Almeno uno dei nomi degli ingressi è vuoto"),
						Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	public void setFrequencyCombo(int freq) {
		switch (freq) {
		case 10:
			frequenzaCB.setSelectedIndex(0);
			break;
		case 100:
			frequenzaCB.setSelectedIndex(1);
			break;
		}
	}

	public int getFrequencyCombo() {
		int scelta = 1;
		switch (frequenzaCB.getSelectedIndex()) {
		case 0:
			scelta = 10;
			break;
		case 1:
			scelta = 100;
			break;
		}
		return scelta;
	}
	
	public boolean isMotoMarcieCan() {
		int indiceMoto = getTipoMoto(motoCB.getSelectedIndex());
		if(indiceMoto==14 || indiceMoto==15 || indiceMoto==16 || indiceMoto==19 || indiceMoto==20 || indiceMoto==21 || indiceMoto==22 || indiceMoto==29 
				|| indiceMoto==66 || indiceMoto==84 || indiceMoto==90 || indiceMoto==64 || indiceMoto==63 || indiceMoto==61 || indiceMoto==85 || indiceMoto==87
				|| indiceMoto==88 || indiceMoto==92 || indiceMoto==93 || indiceMoto==60 || indiceMoto==97 || indiceMoto==98 || indiceMoto==57 || indiceMoto==58
				|| indiceMoto==59 || indiceMoto==71 || indiceMoto==99 || indiceMoto==91 || indiceMoto==72 || indiceMoto==81 || indiceMoto==73 || indiceMoto==75
				|| indiceMoto==100 || indiceMoto==76 || indiceMoto==77  || indiceMoto==78  || indiceMoto==36  || indiceMoto==69  || indiceMoto==37 
				|| indiceMoto==38  || indiceMoto==39  || indiceMoto==51  || indiceMoto==82  || indiceMoto==56  || indiceMoto==40  || indiceMoto==42
				|| indiceMoto==43  || indiceMoto==44  || indiceMoto==45  || indiceMoto==55  || indiceMoto==46  || indiceMoto==94  || indiceMoto==95 
				|| indiceMoto==47  || indiceMoto==68  || indiceMoto==49  || indiceMoto==48 ) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
