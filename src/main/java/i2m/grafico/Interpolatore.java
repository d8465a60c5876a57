package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.MainFrame;

/**
 * Elaborazioni numeriche sui canali: spettro (FFT) per la vista in frequenza e
 * ricampionamento dei canali (es. sospensioni portate a 400 Hz).
 */
public class Interpolatore {

	/**
	 * Funzioni di calcolo su numeri complessi (FFT) e interpolazione dei campioni
	 */
	public static class Complex {

		/**
		 * Spettro del segnale secondo le opzioni FFT correnti (finestra, ampiezza/potenza,
		 * scala lineare/logaritmica) impostate in {@link MainFrame} da FftOptionDialog.
		 * <br>Il segnale, moltiplicato per la finestra, è completato con zeri fino a
		 * N = 2^(floor(log2(n))+1) punti; l'elemento i corrisponde alla frequenza i/N*f_campionamento.
		 * <br>Ampiezza: ampiezza a un lato (una sinusoide di ampiezza A dà un picco alto circa A),
		 * corretta per il guadagno della finestra; potenza: quadrato dell'ampiezza.
		 * Scala logaritmica: dB (20*log10 dell'ampiezza, 10*log10 della potenza), limitati a 120 dB
		 * sotto il massimo.
		 * @param valori campioni del canale (almeno uno)
		 * @return N/2 valori dello spettro, dalla frequenza 0 a quella di Nyquist esclusa
		 */
		public static double[] absFFT(double[] valori) {
			MainFrame frame = DanasDataStructure.getInstance().getMainFrame();
			int finestra = frame.getFftFinestra();
			boolean ampiezza = frame.getFftAmpiezza();
			boolean lineare = frame.getFftLineare();

			int n = valori.length;
			// stessa dimensione usata da DanasDataStructure per costruire l'asse delle frequenze
			int base2 = (int) DanasDataStructure.log2(n);
			// For n=1000, base2 is 9 and numeroPunti is 1024. numeroPunti is always larger than n,
			// so there is always at least one padding zero.
			int numeroPunti = (int) Math.pow(2, base2 + 1);

			double[] re = new double[numeroPunti];
			double[] im = new double[numeroPunti];
			double sommaFinestra = 0;
			for (int i = 0; i < n; i++) {
				double w;
				switch (finestra) {
				case 1: // Hanning
					w = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / n);
					break;
				case 2: // Hamming
					w = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / n);
					break;
				case 3: // Triangolare
					w = 1.0 - Math.abs(2.0 * i - (n - 1)) / n;
					break;
				default: // rettangolare
					w = 1.0;
					break;
				}
				re[i] = valori[i] * w;
				// The window sum equals n times the window's mean gain. Dividing by it makes a
				// rectangular window give |X|/n, and other windows get the same correction.
				sommaFinestra += w;
			}

			fft(re, im);

			double[] spettro = new double[numeroPunti / 2];
			double massimo = 0;
			for (int k = 0; k < spettro.length; k++) {
				double a = Math.hypot(re[k], im[k]) / sommaFinestra;
				// The DC bin has no mirror at negative frequency. Every other bin is doubled to
				// fold the negative half into a one-sided amplitude.
				if (k != 0)
					a *= 2;
				spettro[k] = ampiezza ? a : a * a;
				massimo = Math.max(massimo, spettro[k]);
			}

			if (!lineare) {
				double fattoreDb = ampiezza ? 20 : 10;
				// The floor keeps log10 away from zero. For amplitude it is massimo*1e-6, which is
				// 120 dB lower. When the whole spectrum is 0, the reference becomes 1 instead of
				// 0.
				double minimo = (massimo > 0 ? massimo : 1) * Math.pow(10, -120 / fattoreDb);
				for (int k = 0; k < spettro.length; k++)
					spettro[k] = fattoreDb * Math.log10(Math.max(spettro[k], minimo));
			}
			return spettro;
		}

		/**
		 * Ricampiona il canale con un numero di campioni moltiplicato per il fattore
		 * (es. da 100 Hz a 400 Hz con fattore 4).
		 * @param valori campioni originali
		 * @param fattore fattore di interpolazione
		 * @param numeroDecimali cifre decimali a cui arrotondare i valori calcolati
		 * @return valori.length*fattore campioni; il campione j è all'istante dell'originale j/fattore
		 */
		public static double[] interpola(double[] valori, int fattore, int numeroDecimali) {
			return ricampiona(valori, fattore, valori.length * fattore, numeroDecimali);
		}

		/**
		 * Ricampiona il canale con un fattore non intero.
		 * @param valori campioni originali
		 * @param fattore rapporto tra la nuova e la vecchia frequenza di campionamento
		 * @param numeroDecimali cifre decimali a cui arrotondare i valori calcolati
		 * @return (int)(valori.length*fattore) campioni; il campione j è all'istante dell'originale j/fattore
		 */
		public static double[] interpola(double[] valori, double fattore, int numeroDecimali) {
			return ricampiona(valori, fattore, (int) (valori.length * fattore), numeroDecimali);
		}

		/**
		 * Interpolazione a convoluzione cubica (Keys, a=-0.5): passa per i campioni originali
		 * e approssima l'interpolazione a banda limitata; oltre l'ultimo campione il valore resta costante.
		 */
		private static double[] ricampiona(double[] valori, double fattore, int numeroUscita, int numeroDecimali) {
			int n = valori.length;
			double[] uscita = new double[numeroUscita];
			if (n == 0)
				return uscita;
			double scala = Math.pow(10, numeroDecimali);

			for (int j = 0; j < numeroUscita; j++) {
				// t is the position in original samples. With fattore 4 and j=5, t=1.25, so i=1
				// and s=0.25, a quarter of the way from sample 1 to sample 2.
				double t = j / fattore;
				int i = (int) Math.floor(t);
				double s = t - i;
				// indice clamps the four neighbours, so at both ends the edge sample is repeated
				// instead of reading outside the array.
				double p0 = valori[indice(i - 1, n)];
				double p1 = valori[indice(i, n)];
				double p2 = valori[indice(i + 1, n)];
				double p3 = valori[indice(i + 2, n)];
				// From the last sample onward s is forced to 0, so v equals p1, which is the last
				// sample: the output stays flat.
				if (i >= n - 1)
					s = 0;
				double v = p1 + 0.5 * s * (p2 - p0
						+ s * (2 * p0 - 5 * p1 + 4 * p2 - p3
						+ s * (3 * (p1 - p2) + p3 - p0)));
				// With numeroDecimali 2, scala is 100, so 3.14159 becomes 3.14.
				uscita[j] = Math.round(v * scala) / scala;
			}
			return uscita;
		}

		private static int indice(int i, int n) {
			return Math.max(0, Math.min(n - 1, i));
		}

		/**
		 * FFT radix-2 sul posto (lunghezza potenza di 2)
		 */
		private static void fft(double[] re, double[] im) {
			int n = re.length;
			// permutazione bit-reversal
			for (int i = 1, j = 0; i < n; i++) {
				// j is the bit-reversed counterpart of i. The carry runs from the top bit
				// downward, clearing set bits until a clear one is set.
				int bit = n >> 1;
				for (; (j & bit) != 0; bit >>= 1)
					j ^= bit;
				j ^= bit;
				// Swapping only when i<j exchanges each pair once. Swapping twice would undo it.
				if (i < j) {
					double t = re[i]; re[i] = re[j]; re[j] = t;
					t = im[i]; im[i] = im[j]; im[j] = t;
				}
			}
			// fattori di rotazione exp(-2*pi*i*k/n)
			double[] cosTab = new double[n / 2];
			double[] sinTab = new double[n / 2];
			for (int k = 0; k < n / 2; k++) {
				cosTab[k] = Math.cos(2 * Math.PI * k / n);
				// The negated sine gives exp(-i...), which is the sign of the forward transform.
				sinTab[k] = -Math.sin(2 * Math.PI * k / n);
			}
			for (int len = 2; len <= n; len <<= 1) {
				int meta = len / 2;
				// passo picks every passo-th twiddle from the full table. For len=2, passo=n/2, so
				// only k=0 (angle 0) is used.
				int passo = n / len;
				for (int i = 0; i < n; i += len) {
					for (int k = 0; k < meta; k++) {
						int a = i + k, b = a + meta;
						double cRe = cosTab[k * passo], cIm = sinTab[k * passo];
						// Butterfly: b is multiplied by the twiddle, then a+x goes to a and a-x
						// goes to b. Both are computed before a is overwritten.
						double xRe = re[b] * cRe - im[b] * cIm;
						double xIm = re[b] * cIm + im[b] * cRe;
						re[b] = re[a] - xRe;
						im[b] = im[a] - xIm;
						re[a] += xRe;
						im[a] += xIm;
					}
				}
			}
		}
	}
}
