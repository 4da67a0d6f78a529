-- Sample data for the stand-in phone (standin.phone.PhoneProvider.runSql): contacts, four
-- conversations with their canonical addresses, SMS in the inbox, sent and failed boxes, and one
-- received MMS with a text part. SMS and thread dates are milliseconds, MMS (pdu) dates seconds.
-- Each thread row matches its newest message (date, snippet; an MMS gives an empty snippet),
-- read is 0 while the thread has an unread message. The MMS has no image part: its file path
-- can't be known here (a start command can add one and write its bytes through
-- content://mms/part/<id>).

INSERT INTO contacts (_id, lookup, display_name, number, photo_uri) VALUES
    (1, 'lookup-anna', 'Anna Berg', '+15550101', NULL),
    (2, 'lookup-bob', 'Bob Lind', '+15550102', NULL),
    (3, 'lookup-carol', 'Carol Nygaard', '+15550103', NULL),
    (4, 'lookup-dan', 'Dan Eide', '+15550104', NULL);

INSERT INTO canonical_addresses (_id, address) VALUES
    (1, '+15550101'),
    (2, '+15550102'),
    (3, '+15550199'),
    (4, '+15550103');

INSERT INTO threads (_id, date, recipient_ids, snippet, read, has_attachment) VALUES
    (1, 1717408800000, '1', 'Running 10 minutes late, sorry!', 0, 0),
    (2, 1717309200000, '2', 'Great, see you there', 1, 0),
    (3, 1717150000000, '3', 'Your verification code is 482913.', 1, 0),
    (4, 1717390800000, '4', '', 0, 0);

INSERT INTO sms (_id, thread_id, address, date, read, type, body) VALUES
    (1, 1, '+15550101', 1717221600000, 1, 1, 'Hi! Are we still on for lunch?'),
    (2, 1, '+15550101', 1717221900000, 1, 2, 'Yes, 12:30 at the usual place.'),
    (3, 1, '+15550101', 1717408800000, 0, 1, 'Running 10 minutes late, sorry!'),
    (4, 2, '+15550102', 1717308000000, 1, 2, 'Did you get the tickets?'),
    (5, 2, '+15550102', 1717308600000, 1, 1, 'Got them, two seats in row F.'),
    (6, 2, '+15550102', 1717309200000, 1, 5, 'Great, see you there'),
    (7, 3, '+15550199', 1717150000000, 1, 1, 'Your verification code is 482913.'),
    (8, 4, '+15550103', 1717390000000, 1, 2, 'Send me a photo of the garden?');

INSERT INTO pdu (_id, thread_id, date, msg_box, read, m_type, sub) VALUES
    (20, 4, 1717390800, 1, 0, 132, NULL);

INSERT INTO part (_id, mid, seq, ct, name, chset, text) VALUES
    (1, 20, 0, 'text/plain', 'text_0.txt', 106, 'Here it is, the roses are out.');

INSERT INTO addr (_id, msg_id, address, type, charset) VALUES
    (1, 20, '+15550103', 137, 106),
    (2, 20, 'insert-address-token', 151, 106);
