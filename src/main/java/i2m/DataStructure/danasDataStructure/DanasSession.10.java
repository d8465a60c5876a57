package i2m.DataStructure.danasDataStructure;

public class DanasSession {

    /**
     * Thread-safe single-value buffer that a producer and a consumer thread can share.
     */
    public class MyBuffer {
        /** The data */
        private Double data = null;

        /**
         * Use synchronized to define critical section.
         * Methods with synchronized keyword are performed by a single thread at a time.
         *
         * @return the value taken from the buffer
         * @throws Exception
         */
        public synchronized double get() throws Exception {
            // If the buffer is empty then the consumer waits for the producer to put data.
            while (data == null) {
                wait();
            }

            double d = data;
            // Consume the data, clear the data.
            data = null;
            // Now allows other to run
            notifyAll();

            return d;
        }

        /**
         * Use keyword synchronized to define a critical section.
         *
         * @throws Exception
         */
        public synchronized void put(double d) throws Exception {
            // If there is data do not write.
            while (data != null) {
                wait();
            }

            data = d;
            // Now allows other to run
            notifyAll();
        }
    }

}
