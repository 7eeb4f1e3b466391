// Stand-in for the mail API: each mail sent with a token from the identity stand-in is written
// as one JSON file into stubs/outbox/.
const fs = require('fs');
const path = require('path');
const { verify } = require('./identity');

const outbox = path.join(__dirname, 'outbox');
let count = 0;

const routes = {
  'POST /email/send': (req, body) => {
    if (!verify(req.headers.authorization)) return [401, { error: 'unauthorized' }];
    const mail = JSON.parse(body);
    fs.mkdirSync(outbox, { recursive: true });
    const file = path.join(outbox, `${Date.now()}-${++count}.json`);
    fs.writeFileSync(file, JSON.stringify(mail, null, 2));
    return [200, { enviado: true, archivo: path.basename(file) }];
  },
};

module.exports = { routes };
